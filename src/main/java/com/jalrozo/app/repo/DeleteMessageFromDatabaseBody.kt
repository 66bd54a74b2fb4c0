/*
 * Deletes one message by id and logs success or failure; exceptions never propagate.
 */
package com.jalrozo.app.repo

import ex.ss.lib.components.log.SSLog

suspend fun deleteMessageFromDatabaseTask(messageId: String) {
    try {
        // A null dao skips the deletion.
        ChatRepository.messageDao?.deleteMessage(messageId)
        SSLog.d(ChatRepository.TAG, "deleteMessageFromDatabase: 删除消息成功 messageId=$messageId")
    } catch (e: Exception) {
        SSLog.e(ChatRepository.TAG, "deleteMessageFromDatabase: 删除失败 - ${e.message}", e)
    }
}
