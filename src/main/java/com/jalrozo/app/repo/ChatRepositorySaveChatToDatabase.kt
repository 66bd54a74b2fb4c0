/*
 * Turns one chat into a database entity, with its last message serialized to JSON, and inserts it
 * through chatDao; errors are only logged.
 */
package com.jalrozo.app.repo

import com.jalrozo.app.data.ChatItem
import com.jalrozo.app.db.Converters
import com.jalrozo.app.db.entity.ChatEntity
import com.jalrozo.app.repo.ChatRepository.TAG
import com.jalrozo.app.repo.ChatRepository.chatDao
import ex.ss.lib.components.log.SSLog

/**
 * 保存聊天记录到数据库
 */
internal suspend fun saveChatToDatabaseTask(chat: ChatItem) {
    try {
        val entity = ChatEntity.fromChatItem(
            chat, 
            Converters.chatLastMsgToJson(chat.msg)
        )
        // When chatDao is null the entity is built but silently not stored.
        chatDao?.insertChat(entity)
    } catch (e: Exception) {
        SSLog.e(TAG, "saveChatToDatabase: 保存失败 - ${e.message}", e)
    }
}
