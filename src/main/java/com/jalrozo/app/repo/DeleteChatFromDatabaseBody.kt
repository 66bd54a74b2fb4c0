/*
 * Deletes one chat row by id; a null dao does nothing and errors are only logged.
 */
package com.jalrozo.app.repo

import ex.ss.lib.components.log.SSLog

suspend fun deleteChatFromDatabaseTask(chatId: String) {
    try {
        ChatRepository.chatDao?.deleteChat(chatId)
    } catch (e: Exception) {
        SSLog.e(ChatRepository.TAG, "deleteChatFromDatabase: 删除失败 - ${e.message}", e)
    }
}
