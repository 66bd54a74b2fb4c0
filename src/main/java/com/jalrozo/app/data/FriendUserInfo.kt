package com.jalrozo.app.data

/**
 * 好友搜索用户信息
 */
data class FriendUserInfo(
    val avatar: String,
    val city: String,
    val city_id: Int,
    val district: String,
    val district_id: Int,
    val gender: Int,
    val id: String,
    val is_friend: Int,
    val chat_id: String,
    val is_friend_auth: Int,
    val is_msg_remind: Int,
    val is_search: Int,
    val mobile: String,
    val nickname: String,
    val personality_sign: String,
    val province: String,
    val province_id: Int,
    val qrcode_content: String
)
