/*
 * Fetches twenty chats, passing the given last id.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.ChatListResponse
import com.jalrozo.app.repo.API

internal class GetChatListRequest(
    private val lastId: String
) {
    suspend fun fetch(api: API): BaseResponse<ChatListResponse> {
        // The page number is read from shared view-model state at call time, so it must be set
        // before fetching.
        return api.getChatList(ChatViewModel.currentPage, lastId, 20)
    }
}
