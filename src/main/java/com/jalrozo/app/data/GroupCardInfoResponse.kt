package com.jalrozo.app.data

/**
 * 群名片信息响应
 */
data class GroupCardInfoResponse(
    val id: String, // 群ID
    val avatar: String, // 群头像
    val name: String, // 群名称
    val num: Int, // 成员人数
    val is_join: Int // 是否已加入，1=已加入
) {
    /**
     * Only 1 counts as joined; 0 or any other value yields false.
     */
    fun isJoined(): Boolean = is_join == 1
}
