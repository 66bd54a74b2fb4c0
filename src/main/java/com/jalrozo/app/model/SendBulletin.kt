/*
 * Posts a bulletin as an ordinary group message through the general sendMsg endpoint rather than a
 * dedicated bulletin call.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.SendMsgRequest
import com.jalrozo.app.repo.API

suspend fun GroupViewModel.sendBulletin(api: API, groupId: String, text: String): BaseResponse<BooleanResponse>? {
    // The "bulletin" type tag and the "text" payload key mark this message as a bulletin.
    val data = SendMsgRequest(groupId, "bulletin", mapOf("text" to text))
    return api.sendMsg(data)
}
