/*
 * One group bulletin with nested content and author; its read and evacuate markers stay raw
 * integers.
 */
package com.jalrozo.app.data

data class GroupBulletin(
    val id: String,
    val create_time: String,
    val user_id: String,
    val type: String,
    val is_evacuate: Int,
    val is_read: Int,
    val my_is_read: Int,
    val content: BulletinContent,
    val user: BulletinUser
)
