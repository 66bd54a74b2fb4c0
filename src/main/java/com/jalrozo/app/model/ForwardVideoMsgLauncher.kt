/*
 * Sends a video message, with its cover and duration, to a chat via the view model's API flow, and
 * passes each emitted result to the video result handler.
 */
package com.jalrozo.app.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class ForwardVideoMsgLauncher(
    private val chatId: String,
    private val videoPath: String,
    private val coverPath: String,
    private val duration: Int
) {
    fun launch(scope: CoroutineScope) {
        ChatViewModel.apiFlow { api ->
            ForwardVideoMsgRequest(chatId, videoPath, coverPath, duration).send(api)
        }.onEach {
            ForwardVideoMsgResult(chatId).handle(it)
        }.launchIn(scope)
    }
}
