/*
 * Wraps the given friend user IDs in a FriendConnRequest and asks the API for each friend's online
 * status, returned as a map keyed by ID.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.FriendConnRequest
import com.jalrozo.app.repo.API

suspend fun ChatViewModel.fetchFriendOnlineStatus(api: API, friendUserIds: List<String>): BaseResponse<Map<String, Int>> {
    return api.getFriendOnlineStatus(FriendConnRequest(friendUserIds))
}

/**
 * 请求好友在线状态
 */
internal suspend fun API.fetchFriendOnlineStatus(friendUserIds: List<String>): BaseResponse<Map<String, Int>> =
    getFriendOnlineStatus(FriendConnRequest(friendUserIds))
