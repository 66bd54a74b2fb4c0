package com.jalrozo.app.data

/**
 * 删除好友请求
 */
data class FriendDeleteRequest(val user_id: String)
