/*
 * Wipes messages, chats, deleted-chat ids and key-value entries in that order, logging completion
 * or the failure.
 */
package com.jalrozo.app.repo

import ex.ss.lib.components.log.SSLog

suspend fun clearAllDataTask() {
    try {
        // An exception skips the remaining clears, leaving earlier ones applied.
        ChatRepository.messageDao?.deleteAllMessages()
        ChatRepository.chatDao?.deleteAllChats()
        ChatRepository.deletedChatDao?.clearAll()
        ChatRepository.keyValueDao?.clearAll()
        SSLog.d(ChatRepository.TAG, "clearAllData: 清除所有数据完成")
    } catch (e: Exception) {
        SSLog.e(ChatRepository.TAG, "clearAllData: 清除失败 - ${e.message}", e)
    }
}
