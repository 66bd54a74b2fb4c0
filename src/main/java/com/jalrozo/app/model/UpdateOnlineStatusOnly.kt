/*
 * Fetches friends' online status once and writes any changes into the shared
 * ChatViewModel.chatList. Only private chats whose is_conn differs from the returned value are
 * replaced, and a copy of the list is then posted to chatListLiveData. The flow is started with
 * launchIn in the receiver scope, so the surrounding try/catch only covers building and launching
 * it, not anything thrown later while the response is collected.
 */
package com.jalrozo.app.model

import ex.ss.lib.components.log.SSLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 只更新在线状态
 * @param friendUserIds 好友的 userid 列表
 */
internal fun CoroutineScope.updateOnlineStatusOnlyBlock(friendUserIds: List<String>) {
    try {
        // 调用获取在线情况的 API
        ChatViewModel.apiFlow { it.fetchFriendOnlineStatusOnly(friendUserIds) }
            .onEach { response ->
                if (response.isSuccess) {
                    // A successful response is expected to carry data, since the !! throws if it
                    // is null.
                    val onlineMap = response.data!!
                    // 更新 chatList 中好友的在线状态
                    var hasChanges = false
                    for (i in ChatViewModel.chatList.indices) {
                        val chatItem = ChatViewModel.chatList[i]
                        if (chatItem.isPrivate && chatItem.chat_user_id.isNotEmpty()) {
                            // Users missing from the map count as offline, e.g. map {"a":1} turns
                            // a chat with "b" at is_conn 1 into 0.
                            val onlineStatus = onlineMap[chatItem.chat_user_id] ?: 0
                            // 只有在线状态发生变化时才更新
                            if (chatItem.is_conn != onlineStatus) {
                                // Writing back a copy replaces only the changed entry, leaving
                                // unchanged items as the same objects.
                                ChatViewModel.chatList[i] = chatItem.copy(is_conn = onlineStatus)
                                hasChanges = true
                            }
                        }
                    }
                    // 如果有变化，通知 LiveData 更新 UI
                    if (hasChanges) {
                        SSLog.d("chat_ts", "updateOnlineStatusOnly: 在线状态有变化，更新UI")
                        // Posting toList() hands observers a separate list, so later writes to
                        // chatList don't alter what they hold.
                        ChatViewModel.chatListLiveData.postValue(ChatViewModel.chatList.toList())
                    } else {
                        SSLog.d("chat_ts", "updateOnlineStatusOnly: 在线状态无变化")
                    }
                }
            }
            .launchIn(this)
    } catch (e: Exception) {
        SSLog.e("chat_ts", "updateOnlineStatusOnly error: ${e.message}")
    }
}
