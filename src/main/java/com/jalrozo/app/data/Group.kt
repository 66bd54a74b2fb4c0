/*
 * Describes a group with its member count, member avatars and optional last-message data.
 */
package com.jalrozo.app.data

data class Group(
    val id: String,
    val chat_id: String,
    val name: String,
    val remark: String = "",
    val memberCount: Int,
    val memberAvatars: List<Int>,
    val lastMessage: String? = null,
    val lastMessageTime: Long? = null,
    val avatar: String? = null
) {
    /**
     * Falls back to name when remark is empty or whitespace-only.
     */
    val displayName: String get() = if (remark.isNullOrBlank()) name else remark
}
