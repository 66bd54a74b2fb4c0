package com.jalrozo.app.model

import com.jalrozo.app.data.SendMsgRequest
import com.jalrozo.app.repo.API

/**
 * 发送图片/视频消息（上传成功后调用）
 */
suspend fun API.sendMediaMessage(
    chatId: String,
    type: String,
    content: Map<String, Any?>,
    quoteMsgId: String?
) = sendMsg(SendMsgRequest(chatId, type, content, quoteMsgId))
