/*
 * Saves a chat's full updated message list, then moves the stored last message id to the newest
 * non-temp message among the new ones.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.repo.ChatRepository
import kotlinx.coroutines.CoroutineScope

internal class SaveIncrementalMessagesAction(
    private val chatId: String,
    private val updatedMessages: List<ChatMsg>,
    private val uniqueNewMessages: List<ChatMsg>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ChatRepository.saveChatMessages(chatId, updatedMessages)
        // 更新last_msg_id到最后一条正常消息的ID（排除temp_消息）
        val lastServerMessageId = uniqueNewMessages.lastOrNull { msg -> !msg.id.startsWith("temp_") }?.id
        lastServerMessageId?.let { ChatRepository.updateLastMessageId(it) }
    }
}
