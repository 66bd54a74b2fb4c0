package com.jalrozo.app.data

/**
 * 群成员展示模型
 */
data class GroupMember(
    val id: String,
    val name: String,
    val avatar: Int,
    val isAddButton: Boolean = false,
    val isRemoveButton: Boolean = false,
    val avatarUrl: String = ""
)
