/*
 * Under the repository mutex, replaces one chat in the shared list, sorts the list newest first by
 * update time and emits it. An unknown chat id triggers a full refresh instead.
 */
package com.jalrozo.app.repo

import com.jalrozo.app.data.ChatItem

import kotlinx.coroutines.sync.withLock

suspend fun ChatRepository.updateChatItemTask(chatId: String, updater: (ChatItem) -> ChatItem) {
    mutex.withLock {
        val index = chatList.indexOfFirst { it.id == chatId }
        if (index != -1) {
            val updated = updater(chatList[index])
            chatList[index] = updated
            // Sorting after each update moves the edited chat to its time position, so a chat
            // updated just now goes to index 0.
            val sorted = chatList.sortedByDescending { parseTimeToLong(it.update_time) }
            chatList.clear()
            chatList.addAll(sorted)
            emitChatList()
        } else {
            // Unknown chat: reload the whole list instead
            refreshChatList(true)
        }
    }
}
