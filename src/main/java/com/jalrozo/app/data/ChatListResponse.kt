package com.jalrozo.app.data

/**
 * 聊天会话列表响应数据类
 */
data class ChatListResponse(
    val list: List<ChatItem>,            // 聊天列表数据
    val is_more: Int             // 是否还有更多数据
)
