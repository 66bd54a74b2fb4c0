package com.jalrozo.app.data

/**
 * 消息已读请求
 */
data class MsgReadRequest(
    val chat_id: String,  // 会话id
    val msg_id_list: List<String>? = null  // 消息id集合
)
