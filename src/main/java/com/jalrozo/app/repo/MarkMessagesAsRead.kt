/*
 * Marks a chat's messages read, then clears its unread count, logging failures instead of
 * throwing.
 */
package com.jalrozo.app.repo

import ex.ss.lib.components.log.SSLog

/**
 * 标记聊天消息为已读状态，并清除未读数
 * @param chatId 聊天ID
 */
internal suspend fun ChatRepository.markMessagesAsReadTask(chatId: String) {
    try {
        messageDao?.markAllAsRead(chatId)
        // Skipped when the previous call throws.
        chatDao?.clearUnreadCount(chatId)
    } catch (e: Exception) {
        SSLog.e(TAG, "markMessagesAsRead: 更新失败 - ${e.message}", e)
    }
}
