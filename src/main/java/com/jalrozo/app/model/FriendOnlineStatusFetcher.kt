/*
 * Forwards a friend connection request to getFriendOnlineStatus and returns its map response
 * unchanged.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.FriendConnRequest
import com.jalrozo.app.repo.API

/**
 * 查询好友在线状态。
 */
internal suspend fun API.fetchFriendOnlineStatus(request: FriendConnRequest): BaseResponse<Map<String, Int>> {
    return getFriendOnlineStatus(request)
}
