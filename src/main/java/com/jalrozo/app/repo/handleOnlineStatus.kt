/*
 * Applies a map of user id to status onto the private chats in the cached chat list, then
 * publishes the list.
 */
package com.jalrozo.app.repo

import ex.ss.lib.net.bean.ResponseData

fun ChatRepository.handleOnlineStatus(response: ResponseData<Map<String, Int>>) {
    if (response.isSuccess) {
        val statusMap = response.data!!
        chatList.forEach { chatItem ->
            if (chatItem.isPrivate) {
                val friendUserId = chatItem.chat_user_id
                if (friendUserId.isNotEmpty()) {
                    // Friends absent from the map get status 0.
                    val connStatus = statusMap[friendUserId] ?: 0
                    chatItem.is_conn = connStatus
                }
            }
        }
    }
    // This runs even when the response failed, so observers still get the current list.
    emitChatList()
}
