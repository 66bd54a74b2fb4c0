/*
 * Records a chat id as deleted by inserting a DeletedChatEntity; failures are logged, not thrown.
 */
package com.jalrozo.app.repo

import com.jalrozo.app.db.entity.DeletedChatEntity
import ex.ss.lib.components.log.SSLog

suspend fun addDeletedChatIdTask(chatId: String) {
    try {
        // A null dao skips the insert silently.
        ChatRepository.deletedChatDao?.insertDeletedChat(
            DeletedChatEntity(chatId = chatId)
        )
    } catch (e: Exception) {
        SSLog.e(ChatRepository.TAG, "addDeletedChatId: 添加失败 - ${e.message}", e)
    }
}
