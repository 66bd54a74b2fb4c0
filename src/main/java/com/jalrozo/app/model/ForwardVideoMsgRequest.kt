/*
 * Builds a "video" send-message request and submits it through the supplied API.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.SendMsgRequest
import com.jalrozo.app.repo.API

internal class ForwardVideoMsgRequest(
    private val chatId: String,
    private val videoPath: String,
    private val coverPath: String,
    private val duration: Int
) {
    suspend fun send(api: API): BaseResponse<BooleanResponse> {
        // The payload map mixes the string paths with the integer duration, keyed "path", "cover"
        // and "time"; the duration is passed as is, with no conversion.
        return api.sendMsg(
            SendMsgRequest(
                chatId,
                "video",
                mapOf("path" to videoPath, "cover" to coverPath, "time" to duration)
            )
        )
    }
}
