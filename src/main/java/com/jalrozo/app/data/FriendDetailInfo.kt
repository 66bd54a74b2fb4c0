/*
 * Holds two Int fields, is_not_disturb and is_top, plus a remark.
 */
package com.jalrozo.app.data

data class FriendDetailInfo(
    val is_not_disturb: Int,
    val is_top: Int,
    val remark: String
)
