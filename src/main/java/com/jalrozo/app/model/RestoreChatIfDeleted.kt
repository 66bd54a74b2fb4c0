/*
 * Un-deletes a chat marked deleted and reloads the chat list.
 */
package com.jalrozo.app.model

import com.jalrozo.app.repo.ChatRepository

suspend fun ChatViewModel.restoreChatIfDeletedBlock(chatId: String) {
    // Chats not marked deleted cause no list refetch.
    if (ChatRepository.isChatDeleted(chatId)) {
        ChatRepository.removeDeletedChatId(chatId)
        getChatList(true)
    }
}
