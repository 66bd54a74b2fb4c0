package com.jalrozo.app.data

/**
 * 搜索群组数据
 */
data class SearchGroup(
    val id: String,
    val name: String,
    val num: Int  // 群成员数
)
