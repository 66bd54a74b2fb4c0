/*
 * Groups the two display models: a friend with id, name, avatar and phone, and a group with its
 * member count.
 */
package com.jalrozo.app.data

/**
 * 搜索结果（通用数据模型，用于前端展示）
 */
object SearchResult {
    data class Friend(
        val id: String,
        val name: String,
        val avatar: String,
        val phone: String
    )

    data class Group(
        val id: String,
        val name: String,
        val memberCount: Int
    )
}
