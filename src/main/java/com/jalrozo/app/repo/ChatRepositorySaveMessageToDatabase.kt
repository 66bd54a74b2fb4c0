/*
 * Stores one message under the given chat id. Its content map and any quoted content are converted
 * to JSON and packed into an entity inserted through messageDao.
 */
package com.jalrozo.app.repo

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.db.Converters
import com.jalrozo.app.db.entity.MessageEntity
import com.jalrozo.app.repo.ChatRepository.TAG
import com.jalrozo.app.repo.ChatRepository.messageDao
import ex.ss.lib.components.log.SSLog

/**
 * 保存消息到数据库
 */
internal suspend fun saveMessageToDatabaseTask(message: ChatMsg, chatId: String) {
    try {
        val contentJson = Converters.mapToJson(message.content)
        // Missing quoted content stays null rather than becoming a JSON string.
        val quoteContentJson = message.quote_msg_content?.let {
            Converters.mapToJson(it)
        }
        val entity = MessageEntity.fromChatMsg(message, chatId, contentJson, quoteContentJson)
        messageDao?.insertMessage(entity)
    } catch (e: Exception) {
        // Failures are swallowed, so callers cannot tell whether the save happened.
        SSLog.e(TAG, "saveMessageToDatabase: 保存失败 - ${e.message}", e)
    }
}
