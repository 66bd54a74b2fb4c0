package com.jalrozo.app.db

/**
 * 数据库统计信息
 */
data class DatabaseStats(
    val totalMessages: Int,
    val totalChats: Int,
    val unreadMessages: Int
)
