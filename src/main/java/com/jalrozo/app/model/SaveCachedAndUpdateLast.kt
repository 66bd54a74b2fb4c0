/*
 * Writes a chat's message list, including a newly added message, to the database, then marks that
 * message as the chat's last one.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.repo.ChatRepository

/**
 * 保存更新后的缓存消息并更新最后一条消息 ID。
 */
internal suspend fun saveCachedAndUpdateLast(chatId: String, cachedMessages: List<ChatMsg>, enrichedMsg: ChatMsg) {
    // Messages are saved before the last-message ID update, so that ID always refers to a
    // persisted message.
    // Only the database: the caller has set the memory cache, and a save of an earlier message
    // finishing late must not put back the list without this one.
    ChatRepository.saveMessagesToDatabase(chatId, cachedMessages)
    ChatRepository.updateLastMessageId(enrichedMsg.id)
}
