/*
 * Marks one stored message as evacuated, logging rather than rethrowing any failure.
 */
package com.jalrozo.app.repo

import ex.ss.lib.components.log.SSLog

/**
 * 将消息标记为 evacuated 状态
 * @param messageId 消息ID
 */
internal suspend fun ChatRepository.markMessageEvacuatedTask(messageId: String) {
    try {
        // A null messageDao makes this a silent no-op.
        messageDao?.markMessageEvacuated(messageId)
    } catch (e: Exception) {
        SSLog.e(TAG, "markMessageEvacuated: 更新失败 - ${e.message}", e)
    }
}
