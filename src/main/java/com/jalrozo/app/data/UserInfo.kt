/*
 * Holds one user's profile as an immutable data class: location names paired with numeric IDs, Int
 * flag fields and the QR code content.
 */
package com.jalrozo.app.data

/**
 * The last four fields default to 0 or an empty string, so callers may omit them.
 */
data class UserInfo(
    val avatar: String,  // 头像
    val city: String,  // 城市
    val city_id: Int,  // 城市ID
    val district: String,  // 区县
    val district_id: Int,  // 区县ID
    val gender: Int,      // 性别
    val id: String,       // 用户ID
    val is_friend_auth: Int,    // 是否需要好友验证
    val is_msg_remind: Int,     // 是否消息提醒
    val is_search: Int,         // 是否可被搜索
    val mobile: String,
    val nickname: String,
    val personality_sign: String,  // 个性签名
    val province: String,
    val province_id: Int,
    val qrcode_content: String,   // 二维码内容
    val is_friend: Int = 0,
    val remark: String = "",
    val chat_id: String = "",
    val code: String = ""
)
