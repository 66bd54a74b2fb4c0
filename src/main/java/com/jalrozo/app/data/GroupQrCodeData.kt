/*
 * Holds a group's id, name, avatar, a join flag and a number.
 */
package com.jalrozo.app.data

data class GroupQrCodeData(
    val avatar: String,
    val id: String,
    val is_join: Int,
    val name: String,
    val num: Int
)
