/*
 * Asks the chat DAO for its last message ID; a null DAO gives null, and a failed query is logged
 * and also gives null.
 */
package com.jalrozo.app.repo

import ex.ss.lib.components.log.SSLog

/**
 * 本地消息ID查询
 * 功能: 获取本地最新消息ID
 * @return 最后消息ID，如果没有消息或查询失败则返回null
 */
internal suspend fun getLastMessageIdFromDatabaseTask(): String? {
    return try {
        ChatRepository.chatDao?.getLastMessageId()
    } catch (e: Exception) {
        SSLog.e(ChatRepository.TAG, "getLastMessageIdFromDatabase: 查询失败 - ${e.message}", e)
        null
    }
}
