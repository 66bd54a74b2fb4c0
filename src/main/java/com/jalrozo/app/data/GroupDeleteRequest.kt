package com.jalrozo.app.data

/**
 * 退出群聊请求
 */
data class GroupDeleteRequest(val id: String)
