/*
 * Builds a "file" message request from the file's own name and the server path returned by an
 * upload, keeps any quote id, and sends it through the given API.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.SendMsgRequest
import com.jalrozo.app.repo.API
import java.io.File

/**
 * 发送文件消息请求（后端返回路径后调用）
 */
internal suspend fun sendFileMsgRequest(
    api: API,
    chatId: String,
    file: File,
    filePath: String,
    quoteMsgId: String?
): BaseResponse<BooleanResponse> {
    val request = SendMsgRequest(
        id = chatId,
        type = "file",
        content = mapOf(
            "name" to file.name,
            "path" to filePath
        ),
        quote_msg_id = quoteMsgId
    )
    return api.sendMsg(request)
}
