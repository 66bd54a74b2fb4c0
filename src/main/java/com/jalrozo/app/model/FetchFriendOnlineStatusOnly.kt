package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.FriendConnRequest
import com.jalrozo.app.repo.API

/**
 * 仅请求好友在线状态
 */
internal suspend fun API.fetchFriendOnlineStatusOnly(friendUserIds: List<String>): BaseResponse<Map<String, Int>> =
    getFriendOnlineStatus(FriendConnRequest(list = friendUserIds))
