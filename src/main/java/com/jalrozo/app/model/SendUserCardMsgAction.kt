/*
 * Sends a user card without a local placeholder. It restores the chat, runs the call through the
 * view model's apiFlow, and handles each emitted result within the caller's scope.
 */
package com.jalrozo.app.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal fun sendUserCardMsgAction(scope: CoroutineScope, chatId: String, cardUserId: String) {
    ChatViewModel.restoreChatIfDeleted(chatId)
    ChatViewModel.apiFlow { api -> sendUserCardApi(api, chatId, cardUserId) }
        .onEach { result -> handleUserCardResult(result) }
        .launchIn(scope)
}
