/*
 * Batch form of the single-chat save: every chat becomes an entity with its last message as JSON,
 * and the whole list goes to one insertChats call.
 */
package com.jalrozo.app.repo

import com.jalrozo.app.data.ChatItem
import com.jalrozo.app.db.Converters
import com.jalrozo.app.db.entity.ChatEntity
import com.jalrozo.app.repo.ChatRepository.TAG
import com.jalrozo.app.repo.ChatRepository.chatDao
import ex.ss.lib.components.log.SSLog

/**
 * 批量保存聊天记录到数据库
 */
internal suspend fun saveChatsToDatabaseTask(chats: List<ChatItem>) {
    try {
        SSLog.d(TAG, "saveChatsToDatabase: 保存 ${chats.size} 条聊天记录到数据库")
        // If any conversion throws, nothing is inserted, because the insert runs only after all
        // entities are built.
        val entities = chats.map { chat ->
            ChatEntity.fromChatItem(
                chat,
                Converters.chatLastMsgToJson(chat.msg)
            )
        }
        chatDao?.insertChats(entities)
        // Also logged when chatDao is null and nothing was written.
        SSLog.d(TAG, "saveChatsToDatabase: 保存完成")
    } catch (e: Exception) {
        SSLog.e(TAG, "saveChatsToDatabase: 保存失败 - ${e.message}", e)
    }
}
