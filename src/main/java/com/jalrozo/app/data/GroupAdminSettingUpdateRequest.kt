package com.jalrozo.app.data

// 群设置更新请求
data class GroupAdminSettingUpdateRequest(
    val id: String,
    val is_only_allow_admin_msg: Int,
    val is_only_allow_admin: Int,
    val is_invite_confirm_admin: Int,
    val is_auth_friend_apply: Int,
    val avatar: String? = null
)
