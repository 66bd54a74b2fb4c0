/*
 * Finds the newest stored server message across all cached chats, records its id as the last
 * message id, then starts a global sync from it. Any exception is logged, not rethrown.
 */
package com.jalrozo.app.model

import com.jalrozo.app.repo.ChatRepository
import ex.ss.lib.components.log.SSLog
import kotlinx.coroutines.CoroutineScope

internal class InitLastMessageIdLambda : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val chatList = ChatViewModel.chatListLiveData.value ?: return
            var latestMessageId: String? = null
            var latestTime = 0L

            for (chat in chatList) {
                // Chats with an empty last_msg_id are not read from the repository.
                if (chat.last_msg_id.isEmpty()) continue
                val messages = ChatRepository.getChatMessages(chat.id)
                // Messages whose id starts with temp_ are skipped; only each chat's last remaining
                // message is compared.
                val lastServerMessage = messages.lastOrNull { msg -> !msg.id.startsWith("temp_") }
                if (lastServerMessage != null) {
                    val times = ChatViewModel.parseTimeToLong(lastServerMessage.create_time)
                    // Strict greater-than keeps the earlier chat's message when times tie.
                    if (times > latestTime) {
                        latestTime = times
                        latestMessageId = lastServerMessage.id
                    }
                }
            }

            if (!latestMessageId.isNullOrEmpty()) {
                ChatRepository.updateLastMessageId(latestMessageId)
                ChatViewModel.syncGlobalMessages(latestMessageId)
            }
        } catch (e: Exception) {
            SSLog.e(tag = "chat_ts", msg = "initLastMessageIdFromCache异常: ${e.message}")
        }
    }
}
