/*
 * Posts a message of type "user" to the chat, whose content holds only the card user's id and no
 * quote, and returns the server response.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.SendMsgRequest
import com.jalrozo.app.repo.API

internal suspend fun sendUserCardApi(api: API, currentChatId: String, cardUserId: String): BaseResponse<BooleanResponse> {
    return api.sendMsg(SendMsgRequest(id = currentChatId, type = "user", content = mapOf("user_id" to cardUserId)))
}
