/*
 * Converts chat messages to database entities, turning content and any quoted content into JSON,
 * and inserts them in one batch. Failures are logged, not thrown.
 */
package com.jalrozo.app.repo

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.db.Converters
import com.jalrozo.app.db.entity.MessageEntity

import ex.ss.lib.components.log.SSLog

suspend fun ChatRepository.saveMessagesToDatabaseTask(messages: List<ChatMsg>, chatId: String) {
    try {
        val entities = messages.map { msg ->
            val contentJson = Converters.mapToJson(msg.content)
            val quoteContentJson = msg.quote_msg_content?.let { Converters.mapToJson(it) }
            MessageEntity.fromChatMsg(msg, chatId, contentJson, quoteContentJson)
        }
        // With no message DAO available, nothing is written.
        messageDao?.insertMessages(entities)
    } catch (e: Exception) {
        SSLog.e(TAG, "saveMessagesToDatabase: 保存失败 - ${e.message}", e)
    }
}
