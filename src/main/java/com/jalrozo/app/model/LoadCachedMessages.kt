/*
 * Reads a chat's stored messages from the repository and hands them back as an editable list.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.repo.ChatRepository

/**
 * 从仓库中加载聊天消息列表，返回可变副本。
 */
internal suspend fun loadCachedMessages(chatId: String): MutableList<ChatMsg> {
    // toMutableList builds a new list, so callers can add or edit entries.
    return ChatRepository.getChatMessages(chatId).toMutableList()
}
