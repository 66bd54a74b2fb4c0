/*
 * Writes a chat's message list back to the repository, keyed by its chat id.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.repo.ChatRepository

/**
 * 将更新后的消息缓存保存到数据库。
 */
internal suspend fun saveReadMessages(chatId: String, cachedMessages: List<ChatMsg>) {
    // The given list is stored as passed, with no filtering or merging here.
    ChatRepository.saveChatMessages(chatId, cachedMessages)
}
