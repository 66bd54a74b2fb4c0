package com.jalrozo.app.data

/**
 * 搜索用户数据
 */
data class SearchUser(
    val id: String,
    val nickname: String,
    val avatar: String,
    val mobile: String
)
