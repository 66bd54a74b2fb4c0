/*
 * Builds an "image" send request whose content holds only the given server path, plus the optional
 * quote id. It returns the API response unchanged for a result handler to process.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.SendMsgRequest
import com.jalrozo.app.repo.API

/**
 * 发送图片消息API调用
 */
internal class SendImageApiCall(
    private val chatId: String,
    private val serverPath: String,
    private val quoteMsgId: String?
) : suspend (API) -> BaseResponse<BooleanResponse> {
    override suspend operator fun invoke(api: API): BaseResponse<BooleanResponse> {
        val sendReq = SendMsgRequest(
            id = chatId,
            type = "image",
            content = mapOf("path" to serverPath),
            quote_msg_id = quoteMsgId
        )
        return api.sendMsg(sendReq)
    }
}
