package com.jalrozo.app.data

/**
 * 好友列表响应
 */
data class FriendListResponse(
    val list: List<FriendItem>,
    val page: Int,
    val page_size: Int,
    val total: Int
)
