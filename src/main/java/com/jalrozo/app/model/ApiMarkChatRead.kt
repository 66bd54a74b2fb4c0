/*
 * Sends a read request for a chat, optionally limited to specific message ids.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.MsgReadRequest
import com.jalrozo.app.repo.API

suspend fun API.markChatRead(chatId: String, msgIds: List<String>?) =
    msgRead(MsgReadRequest(chatId, msgIds))
