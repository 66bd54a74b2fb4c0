/*
 * Holds one group member's role code and mute flag, and derives a display name and role booleans
 * from them.
 */
package com.jalrozo.app.data

data class GroupAdminInfo(
    val user_id: String,
    val type: Int,
    val avatar: String,
    val nickname: String,
    val remark: String,
    val is_ban_msg: Int
) {
    /**
     * Unlike Group.displayName, a whitespace-only remark is still shown.
     */
    val displayName: String
        get() = if (remark.isNotEmpty()) remark else nickname
    
    /**
     * Any type outside 1, 2 and 3 makes all three role flags false.
     */
    val isOwner: Boolean
        get() = type == 1
    
    val isAdmin: Boolean
        get() = type == 2
    
    val isMember: Boolean
        get() = type == 3
    
    val isBanned: Boolean
        get() = is_ban_msg == 1
}
