/*
 * Marks a chat's messages as read through the chat repository.
 */
package com.jalrozo.app.model

import com.jalrozo.app.repo.ChatRepository

suspend fun markChatMessagesRead(chatId: String) =
    ChatRepository.markMessagesAsRead(chatId)
