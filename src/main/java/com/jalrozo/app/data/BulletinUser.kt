/*
 * Bulletin user whose display name is remark when non-empty, otherwise nickname, so an empty
 * remark shows nickname.
 */
package com.jalrozo.app.data

data class BulletinUser(
    val nickname: String,
    val remark: String,
    val avatar: String
) {
    /**
     * 获取显示名称：优先显示 remark，如果没有则显示 nickname
     */
    fun getDisplayName(): String {
        return if (remark.isNotEmpty()) remark else nickname
    }
}
