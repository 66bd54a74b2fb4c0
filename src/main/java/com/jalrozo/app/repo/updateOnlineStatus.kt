/*
 * Starts a flow in the given scope that fetches friends' online statuses and applies each response
 * to the chat list.
 */
package com.jalrozo.app.repo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

fun ChatRepository.updateOnlineStatus(scope: CoroutineScope, friendUserIds: List<String>) {
    try {
        apiFlow { api ->
            fetchOnlineStatus(api, friendUserIds)
        }
        .onEach { response ->
            handleOnlineStatus(response)
        }
        .launchIn(scope)
    } catch (e: Exception) {
        // If building or launching the flow throws, the current list is still emitted.
        emitChatList()
    }
}
