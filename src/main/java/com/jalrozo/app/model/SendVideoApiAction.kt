/*
 * Posts a video message built from server paths for the file and its cover, plus its duration, and
 * can optionally quote another message.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.SendMsgRequest
import com.jalrozo.app.repo.API

internal suspend fun sendVideoApi(
    api: API,
    chatId: String,
    serverVideoPath: String,
    durationSeconds: Int,
    serverCoverPath: String,
    quoteMsgId: String?
): BaseResponse<BooleanResponse> {
    // The duration is sent under "time" as a whole number of seconds, because the parameter is an
    // Int.
    return api.sendMsg(
        SendMsgRequest(
            chatId, "video", mapOf(
                "path" to serverVideoPath,
                "time" to durationSeconds,
                "cover" to serverCoverPath
            ), quoteMsgId
        )
    )
}
