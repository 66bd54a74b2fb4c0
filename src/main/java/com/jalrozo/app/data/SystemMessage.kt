package com.jalrozo.app.data

// 系统消息数据类
data class SystemMessage(
    val id: String,
    val title: String,
    val content: String,
    val time: String,
    val isRead: Boolean = false
)
