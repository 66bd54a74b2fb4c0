/*
 * Captures one chat's sorted messages and, when run as a suspend lambda, writes them to
 * ChatRepository under that chat id.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.repo.ChatRepository
import kotlinx.coroutines.CoroutineScope

internal class HandleIncrementalUpdateLambda(
    private val chatId: String,
    private val sortedMessages: List<ChatMsg>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ChatRepository.saveChatMessages(chatId, sortedMessages)
    }
}
