/*
 * Holds one friend entry; the Int flags count as set only when exactly 1, and isSelected is the
 * only mutable field.
 */
package com.jalrozo.app.data

/**
 * 好友项数据模型
 */
data class FriendItem(
    val friend_user_id: String,
    val char: String,
    val remark: String,
    val avatar: String,
    val nickname: String,
    val chat_id: String,
    val is_top: Int = 0,
    val is_not_disturb: Int = 0,
    val is_conn: Int = 0,
    var isSelected: Boolean = false
) {
    // 获取显示名称（优先显示备注，否则显示昵称）
    fun getDisplayName(): String {
        // A blank-but-nonempty remark such as " " still wins over the nickname, because isNotEmpty
        // does not trim.
        return if (remark.isNotEmpty()) remark else nickname
    }
    
    // 是否置顶
    fun isTop(): Boolean = is_top == 1
    
    // 是否免打扰
    fun isNotDisturb(): Boolean = is_not_disturb == 1
    
    // 是否在线
    fun isOnline(): Boolean = is_conn == 1
}
