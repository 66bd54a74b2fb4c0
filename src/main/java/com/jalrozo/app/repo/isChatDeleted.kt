/*
 * Checks whether a chat ID is marked deleted; a null DAO or a failed query counts as not deleted.
 */
package com.jalrozo.app.repo

import ex.ss.lib.components.log.SSLog

/**
 * 删除标记检查
 * 功能: 检查指定会话是否已被删除
 * @param chatId 会话ID
 * @return 如果会话已删除返回true，否则返回false
 */
internal suspend fun isChatDeletedTask(chatId: String): Boolean {
    return try {
        ChatRepository.deletedChatDao?.isChatDeleted(chatId) ?: false
    } catch (e: Exception) {
        SSLog.e(ChatRepository.TAG, "isChatDeleted: 查询失败 - ${e.message}", e)
        false
    }
}
