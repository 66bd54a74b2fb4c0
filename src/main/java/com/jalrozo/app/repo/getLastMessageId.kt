/*
 * Reads the stored cursor under the key last_message_id; an absent value, a null DAO or an error
 * all return an empty string.
 */
package com.jalrozo.app.repo

import ex.ss.lib.components.log.SSLog

/**
 * 消息游标查询
 * 功能: 获取保存的最后消息ID，没有时返回空字符串
 */
internal suspend fun getLastMessageIdTask(): String {
    return try {
        ChatRepository.keyValueDao?.getValue("last_message_id") ?: ""
    } catch (e: Exception) {
        SSLog.e(ChatRepository.TAG, "getLastMessageId: 查询失败 - ${e.message}", e)
        ""
    }
}
