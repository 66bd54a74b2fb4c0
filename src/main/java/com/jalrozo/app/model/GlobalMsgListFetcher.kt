/*
 * Packs a paged global message-list request, starting after lastMsgId, into a suspend function of
 * API so a caller can run it later.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.ChatMsgListResponse
import com.jalrozo.app.repo.API

internal class GlobalMsgListFetcher(
    private val lastMsgId: String?
) : suspend (API) -> BaseResponse<ChatMsgListResponse> {
    override suspend fun invoke(api: API): BaseResponse<ChatMsgListResponse> =
        api.getGlobalMsgList(id = lastMsgId.orEmpty(), pageSize = 50)
}
