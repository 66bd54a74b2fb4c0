/*
 * Deletes temporary messages and logs how many were removed; errors are logged, not thrown.
 */
package com.jalrozo.app.repo

import ex.ss.lib.components.log.SSLog

suspend fun cleanupTempMessagesTask() {
    try {
        // A null dao yields 0, so nothing is logged.
        val count = ChatRepository.messageDao?.deleteTempMessages() ?: 0
        if (count > 0) {
            SSLog.d(ChatRepository.TAG, "cleanupTempMessages: 清理了 ${count} 条临时消息")
        }
    } catch (e: Exception) {
        SSLog.e(ChatRepository.TAG, "cleanupTempMessages: 清理失败 - ${e.message}", e)
    }
}
