package com.jalrozo.app.data

/**
 * 邀请用户入群请求数据（支持多个用户）
 */
data class GroupInviteUsersRequest(
    val id: String, // 群ID
    val user_list: List<String>, // 用户ID列表
    val content: String // 验证内容（邀请理由）
)
