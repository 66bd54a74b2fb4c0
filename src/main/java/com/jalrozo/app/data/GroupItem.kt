package com.jalrozo.app.data

/**
 * 群聊数据模型
 */
data class GroupItem(
    val id: String,
    val name: String?,
    val avatar: String,
    val num: Int,
    val remark: String? = null,
    val chat_id: String, // 会话ID
    val last_msg: String? = null,
    val last_msg_time: String? = null,
    val not_read_num: Int = 0,
    val member_avatars: List<String> = emptyList() // 群成员头像列表
)
