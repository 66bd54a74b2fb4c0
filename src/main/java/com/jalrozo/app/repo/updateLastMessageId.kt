package com.jalrozo.app.repo

import ex.ss.lib.components.log.SSLog

import com.jalrozo.app.db.entity.KeyValueEntity

suspend fun ChatRepository.updateLastMessageIdTask(messageId: String) {
    try {
        // Temporary local ids are never stored as the last message id
        if (messageId.isNotEmpty() && !messageId.startsWith("temp_")) {
            keyValueDao?.setValue(KeyValueEntity("last_message_id", messageId))
        }
    } catch (e: Exception) {
        SSLog.e(TAG, "updateLastMessageId: 更新失败 - ${e.message}", e)
    }
}
