/*
 * Hands a fixed list of chat items to the repository for database storage.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.ChatItem
import com.jalrozo.app.repo.ChatRepository

internal class ChatListSaver(
    private val filteredItems: List<ChatItem>
) {
    suspend fun save() {
        ChatRepository.saveChatsToDatabase(filteredItems)
    }
}
