/*
 * Deletes a chat locally: it records the id as deleted, removes the chat from the shared in-memory
 * list, then clears its stored data on the IO dispatcher.
 */
package com.jalrozo.app.model

import com.jalrozo.app.repo.ChatRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ChatViewModel.deleteChatLocallyBlock(chatId: String) {
    ChatRepository.addDeletedChatId(chatId)
    val index = ChatViewModel.chatList.indexOfFirst { it.id == chatId }
    // If the chat is not in the list (-1), the list update is skipped, but the storage cleanup
    // below still runs.
    if (index != -1) {
        ChatViewModel.chatList.removeAt(index)
        ChatViewModel.chatListLiveData.postValue(ChatViewModel.chatList.toList())
        ChatViewModel.updateTotalUnreadCount()
    }
    withContext(Dispatchers.IO) {
        ChatRepository.deleteChatFromDatabase(chatId)
        ChatRepository.deleteMessagesFromDatabase(chatId)
        ChatRepository.clearMessageCache(chatId)
    }
}
