/*
 * Requests a chat's message list from the given message id, passing 50 as the count.
 */
package com.jalrozo.app.model

import com.jalrozo.app.repo.API

suspend fun API.fetchOlderMessages(chatId: String, oldestMsgId: String) =
    getChatMsgList(chatId, oldestMsgId, 50)
