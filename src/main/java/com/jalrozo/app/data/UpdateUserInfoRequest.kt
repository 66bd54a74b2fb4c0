/*
 * Profile update request where every field is nullable and defaults to null, so a caller can set
 * any subset.
 */
package com.jalrozo.app.data

data class UpdateUserInfoRequest(
    val avatar: String? = null,
    val city_id: Int? = null,
    val district_id: Int? = null,
    val gender: Int? = null,
    val is_friend_auth: Int? = null,
    val is_msg_remind: Int? = null,
    val is_search: Int? = null,
    val nickname: String? = null,
    val personality_sign: String? = null,
    val province_id: Int? = null
)
