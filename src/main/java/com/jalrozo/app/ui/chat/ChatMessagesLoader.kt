/*
 * Fetches the message list for the chat of the given message from ChatRepository, passing an empty
 * string when that message's chat id is null.
 */
package com.jalrozo.app.ui.chat

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.repo.ChatRepository

internal class ChatMessagesLoader(
    private val msg: ChatMsg
) {
    suspend operator fun invoke(): List<ChatMsg> {
        val chatId = msg.chat_id ?: ""
        return ChatRepository.getChatMessages(chatId)
    }
}
