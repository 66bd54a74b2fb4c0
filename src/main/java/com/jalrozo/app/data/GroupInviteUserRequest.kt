package com.jalrozo.app.data

/**
 * 邀请用户入群请求数据
 */
data class GroupInviteUserRequest(
    val id: String, // 群ID
    val user_id: String, // 用户ID
    val content: String // 验证内容（邀请理由）
)
