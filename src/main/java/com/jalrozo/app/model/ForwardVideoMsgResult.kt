/*
 * Reloads the chat's message list after a video send, but only on a successful response; failures
 * do nothing.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BooleanResponse
import ex.ss.lib.net.bean.ResponseData

internal class ForwardVideoMsgResult(
    private val chatId: String
) {
    fun handle(data: ResponseData<BooleanResponse>) {
        if (data.isSuccess()) {
            ChatViewModel.getChatMsgList(chatId, true)
        }
    }
}
