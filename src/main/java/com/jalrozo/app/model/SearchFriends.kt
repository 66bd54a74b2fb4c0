/*
 * Waits 300 ms, then feeds the keyword's friend list to SearchFriendsCollector.
 */
package com.jalrozo.app.model

import kotlinx.coroutines.delay

suspend fun searchFriends(keyword: String) {
    delay(300)
    // 发起搜索并监听结果
    UserViewModel.getFriendList(keyword).collect(SearchFriendsCollector)
}
