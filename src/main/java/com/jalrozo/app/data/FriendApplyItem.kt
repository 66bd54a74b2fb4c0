/*
 * One friend application record: status and content, plus avatar and nickname for both the user_id
 * and friend_user_id sides.
 */
package com.jalrozo.app.data

data class FriendApplyItem(
    val id: String,
    val user_id: String,
    val friend_user_id: String,
    val status: Int,
    val content: String,
    val user_avatar: String,
    val user_nickname: String,
    val friend_user_avatar: String,
    val friend_user_nickname: String
)
