package com.jalrozo.app.data

/**
 * 更新好友设置（备注/置顶/免打扰）请求
 */
data class FriendUpdateRequest(
    val user_id: String,
    val remark: String? = null,
    val is_top: Int? = null,
    val is_not_disturb: Int? = null
)
