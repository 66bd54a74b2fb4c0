package com.jalrozo.app.data

/**
 * 撤回消息请求
 */
data class RecallMessageRequest(
    val id: String,
    val msg_id: String      // 消息ID
)
