/*
 * Holds a chat id and a sorted message list and, when invoked, stores that list for the chat
 * through ChatRepository.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.repo.ChatRepository
import kotlinx.coroutines.CoroutineScope

internal class HandleFullMessageUpdateLambda(
    private val chatId: String,
    private val sortedMessages: List<ChatMsg>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ChatRepository.saveChatMessages(chatId, sortedMessages)
    }
}
