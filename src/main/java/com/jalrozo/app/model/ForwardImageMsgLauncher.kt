/*
 * Sends an image message to a chat through the view model's API flow and hands each emitted result
 * to the image result handler.
 */
package com.jalrozo.app.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class ForwardImageMsgLauncher(
    private val chatId: String,
    private val imagePath: String
) {
    /**
     * Collection is tied to the given scope, so cancelling that scope cancels it.
     */
    fun launch(scope: CoroutineScope) {
        ChatViewModel.apiFlow { api ->
            ForwardImageMsgRequest(chatId, imagePath).send(api)
        }.onEach {
            ForwardImageMsgResult(chatId).handle(it)
        }.launchIn(scope)
    }
}
