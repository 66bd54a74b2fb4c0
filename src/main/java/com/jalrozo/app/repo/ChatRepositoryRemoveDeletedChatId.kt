/*
 * Deletes a chat id from the deleted-chats store; nothing happens when deletedChatDao is null, and
 * failures are logged, not rethrown.
 */
package com.jalrozo.app.repo

import com.jalrozo.app.repo.ChatRepository.TAG
import com.jalrozo.app.repo.ChatRepository.deletedChatDao
import ex.ss.lib.components.log.SSLog

/**
 * 移除已删除的会话ID
 */
internal suspend fun removeDeletedChatIdTask(chatId: String) {
    try {
        deletedChatDao?.removeDeletedChat(chatId)
    } catch (e: Exception) {
        SSLog.e(TAG, "removeDeletedChatId: 移除失败 - ${e.message}", e)
    }
}
