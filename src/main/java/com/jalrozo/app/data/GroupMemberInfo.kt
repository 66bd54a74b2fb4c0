/*
 * Maps a member's numeric type and ban flag to boolean checks, and picks a display name.
 */
package com.jalrozo.app.data

data class GroupMemberInfo(
    val user_id: String,
    val type: Int,
    val avatar: String,
    val nickname: String,
    val remark: String,
    val is_ban_msg: Int
) {
    /**
     * 获取显示名称
     */
    fun getDisplayName(): String {
        // An empty remark falls back to nickname, but a whitespace-only remark is still shown.
        return if (remark.isNotEmpty()) remark else nickname
    }
    
    /**
     * 判断是否为群主
     */
    fun isOwner() = type == 1
    
    /**
     * 判断是否为管理员
     */
    fun isAdmin() = type == 2
    
    /**
     * 判断是否为普通成员
     */
    fun isMember() = type == 3
    
    /**
     * 判断是否被禁言
     */
    fun isBanned() = is_ban_msg == 1
}
