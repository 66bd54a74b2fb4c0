package com.jalrozo.app.db.dao

/**
 * 单个会话的消息数量
 */
data class ChatMessageCount(val chat_id: String, val count: Int)
