/*
 * Persists the whole merged message list for a chat through the repository.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.repo.ChatRepository

suspend fun saveMergedMessages(chatId: String, updatedMessages: List<ChatMsg>) =
    ChatRepository.saveChatMessages(chatId, updatedMessages)
