/*
 * Stores the given messages for a chat through ChatRepository, suspending until it returns.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.repo.ChatRepository

/**
 * 保存该会话的消息
 */
internal suspend fun ChatViewModel.saveMessageReadStatus(chatId: String, messages: List<ChatMsg>) {
    ChatRepository.saveChatMessages(chatId, messages)
}
