package com.jalrozo.app.data

/**
 * 搜索响应数据（用户和群组）
 */
data class SearchResponse(
    val users: List<SearchUser>,
    val groups: List<SearchGroup>
)
