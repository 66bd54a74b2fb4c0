package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.FriendConnRequest
import com.jalrozo.app.repo.API

/**
 * 请求好友在线状态，供更新内存中的聊天列表使用
 */
internal suspend fun API.fetchFriendOnlineStatusInMemory(friendUserIds: List<String>): BaseResponse<Map<String, Int>> =
    getFriendOnlineStatus(FriendConnRequest(list = friendUserIds))
