/*
 * Builds an "image" send-message request whose payload map holds the image path under the "path"
 * key, and submits it through the supplied API.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.SendMsgRequest
import com.jalrozo.app.repo.API

internal class ForwardImageMsgRequest(
    private val chatId: String,
    private val imagePath: String
) {
    suspend fun send(api: API): BaseResponse<BooleanResponse> {
        return api.sendMsg(SendMsgRequest(chatId, "image", mapOf("path" to imagePath)))
    }
}
