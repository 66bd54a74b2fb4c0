/*
 * Requests one chat-list page of 20, using ChatRepository's shared currentPage and the given
 * lastId.
 */
package com.jalrozo.app.repo

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.ChatListResponse

internal suspend fun API.requestChatListPage(lastId: String): BaseResponse<ChatListResponse> =
    getChatList(ChatRepository.currentPage, lastId, 20)
