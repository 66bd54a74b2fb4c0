/*
 * Removes one message from a chat's stored list, writes the shorter list and the evacuated mark on
 * the IO dispatcher, then updates the open screen if it shows that chat.
 */
package com.jalrozo.app.model

import com.jalrozo.app.repo.ChatRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Helper to revoke/remove a message from cached chat list, persist change,
 * mark as evacuated, and notify UI if currently active chat is the same.
 */
internal suspend fun CoroutineScope.revokeChatMessage(chatId: String, msgId: String) {
    val cachedMessages = ChatRepository.getChatMessages(chatId).toMutableList()
    // Every cached entry with this ID goes, so duplicates are removed together.
    val removed = cachedMessages.removeAll { it.id == msgId }
    // Nothing is saved or posted when no message with this ID was cached.
    if (!removed) return

    // withContext suspends until both writes finish, so the UI update below comes after
    // persistence.
    withContext(Dispatchers.IO) {
        ChatRepository.saveChatMessages(chatId, cachedMessages)
        ChatRepository.markMessageEvacuated(msgId)
    }

    // Only the open chat's screen is updated; other chats get just the stored change.
    if (ChatViewModel.currentChatId == chatId) {
        // postValue is used because this may run off the main thread.
        ChatViewModel.chatMsgListLiveData.postValue(cachedMessages)
    }
}
