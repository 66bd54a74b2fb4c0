/*
 * Launches, in the given scope, a flow that fetches friends' online status and passes each
 * response to handleOnlineStatus.
 */
package com.jalrozo.app.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 请求好友在线状态并更新 UI
 */
internal fun ChatViewModel.updateOnlineStatusAndUI(scope: CoroutineScope, friendUserIds: List<String>) {
    try {
        apiFlow { it.fetchFriendOnlineStatus(friendUserIds) }
            .onEach { handleOnlineStatus(it) }
            .launchIn(scope)
    } catch (e: Exception) {
        // Runs only if building or launching the flow throws.
        updateFinalUI()
    }
}
