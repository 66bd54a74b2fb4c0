package com.jalrozo.app.repo

import ex.ss.lib.components.log.SSLog

/**
 * 消息数量查询
 * 功能: 获取指定会话的消息总数
 * @param chatId 会话ID
 * @return 消息数量
 */
internal suspend fun getMessageCountTask(chatId: String): Int {
    return try {
        // Zero is returned both for an empty chat and for a null messageDao or a failed query.
        ChatRepository.messageDao?.getMessageCount(chatId) ?: 0
    } catch (e: Exception) {
        SSLog.e(ChatRepository.TAG, "getMessageCount: 查询失败 - ${e.message}", e)
        0
    }
}
