/*
 * Deletes all stored messages of one chat; any failure is logged, not thrown.
 */
package com.jalrozo.app.repo

import ex.ss.lib.components.log.SSLog

/**
 * 删除消息
 * 功能: 删除指定会话的所有消息
 * @param chatId 会话ID
 */
internal suspend fun deleteMessagesFromDatabaseTask(chatId: String) {
    try {
        // A null DAO skips the delete without logging.
        ChatRepository.messageDao?.deleteMessagesByChatId(chatId)
    } catch (e: Exception) {
        SSLog.e(ChatRepository.TAG, "deleteMessagesFromDatabase: 删除失败 - ${e.message}", e)
    }
}
