/*
 * Reacts to an image-send response by reloading that chat's message list, but only when the
 * response reports success.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BooleanResponse
import ex.ss.lib.net.bean.ResponseData

internal class ForwardImageMsgResult(
    private val chatId: String
) {
    fun handle(data: ResponseData<BooleanResponse>) {
        if (data.isSuccess()) {
            ChatViewModel.getChatMsgList(chatId, true)
        }
    }
}
