/*
 * Reads online-status responses and refreshes the chat title only when the peer's status actually
 * changes.
 */
package com.jalrozo.app.ui.chat

import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.FlowCollector

internal class ChatActivityOnlineStatusCollector(
    private val activity: ChatActivity
) : FlowCollector<ResponseData<Map<String, Int>>> {
    override suspend fun emit(value: ResponseData<Map<String, Int>>) {
        if (value.isSuccess) {
            // Null data or no entry for chatUserId gives null, which counts as offline; only the
            // value 1 means online.
            val status = value.data?.get(activity.chatInfo.chatUserId)
            val isOnline = status == 1
            // Failed responses are ignored, and repeated equal statuses, such as 1 then 1, cause
            // just one title update.
            if (isOnline != activity.isCurrentlyOnline) {
                activity.isCurrentlyOnline = isOnline
                activity.updateTitle()
            }
        }
    }
}
