package com.jalrozo.app.data

/**
 * 搜索结果 Tab 类型
 */
enum class SearchTab {
    /**
     * ALL shows both friends and groups; FRIEND and GROUP show one each.
     */
    ALL,      // 全部
    FRIEND,   // 好友
    GROUP     // 群组
}
