package com.jalrozo.app.ui.home.search

/**
 * Each value carries a fixed integer code.
 */
enum class SearchType(val value: Int) {
    // 全部结果
    ALL(0),
    // 仅好友
    FRIENDS(1),
    // 仅群聊
    GROUPS(2)
}
