/*
 * Builds a "group" send request for the chat, with the group id as the only content entry and no
 * quote, and returns the API response.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.SendMsgRequest
import com.jalrozo.app.repo.API

/**
 * 发送群名片消息API调用
 */
internal class SendGroupCardApiCall(
    private val chatId: String,
    private val groupId: String
) : suspend (API) -> BaseResponse<BooleanResponse> {
    override suspend operator fun invoke(api: API): BaseResponse<BooleanResponse> {
        val sendReq = SendMsgRequest(
            id = chatId,
            type = "group",
            content = mapOf("group_id" to groupId)
        )
        return api.sendMsg(sendReq)
    }
}
