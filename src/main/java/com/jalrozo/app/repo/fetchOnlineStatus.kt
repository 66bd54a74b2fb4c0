/*
 * Wraps friend user ids in a connection request and asks the API for each friend's online status.
 */
package com.jalrozo.app.repo

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.FriendConnRequest

suspend fun ChatRepository.fetchOnlineStatus(api: API, friendUserIds: List<String>): BaseResponse<Map<String, Int>> {
    val request = FriendConnRequest(friendUserIds)
    return api.getFriendOnlineStatus(request)
}
