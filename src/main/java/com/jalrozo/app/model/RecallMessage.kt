/*
 * Asks the server to recall one message in a chat, without waiting for the result.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.RecallMessageRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

fun ChatViewModel.recallMessage(scope: CoroutineScope, chatId: String, msgId: String) {
    // An empty chat ID skips the request entirely.
    if (chatId.isEmpty()) return
    apiFlow { it.evacuateMsg(RecallMessageRequest(chatId, msgId)) }
        .onEach {
            it.isSuccess()
        }
        .launchIn(scope)
}
