/*
 * Models a group member offered for selection, with a mutable selection flag and a name and role
 * worked out on each read.
 */
package com.jalrozo.app.ui.mention.data

/**
 * 用于选择的成员
 */
data class SelectableMember(
    val user_id: String,
    val type: Int,  // 1:群主, 2:管理员
    val avatar: String,
    val nickname: String,
    val remark: String,
    val char: String,  // 拼音首字母
    var isSelected: Boolean = false
) {
    /**
     * Uses the remark when it is non-empty, otherwise the nickname.
     */
    val displayName: String
        get() = if (remark.isNotEmpty()) remark else nickname

    val isGroupOwner: Boolean
        get() = type == 1

    val isAdmin: Boolean
        get() = type == 2
}
