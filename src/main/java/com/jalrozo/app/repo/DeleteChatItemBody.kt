/*
 * Under the repository mutex, records the chat id as deleted on the IO dispatcher, then drops the
 * chat from the in-memory list.
 */
package com.jalrozo.app.repo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

suspend fun deleteChatItemTask(chatId: String) {
    ChatRepository.mutex.withLock {
        withContext(Dispatchers.IO) {
            ChatRepository.addDeletedChatId(chatId)
        }
        val removed = ChatRepository.chatList.removeAll { it.id == chatId }
        // Emits only if some item matched the id.
        if (removed) {
            ChatRepository.emitChatList()
        }
    }
}
