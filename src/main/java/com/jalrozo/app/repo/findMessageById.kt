/*
 * Loads one message by ID and converts it to a ChatMsg by decoding its JSON content; returns null
 * if it is absent or on any error.
 */
package com.jalrozo.app.repo

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.db.Converters

/**
 * 消息查询
 * 功能: 根据ID查询消息，查询失败时返回null
 */
internal suspend fun findMessageByIdTask(messageId: String): ChatMsg? {
    return try {
        ChatRepository.messageDao?.getMessageById(messageId)?.let { messageEntity ->
            val contentMap = Converters.jsonToMap(messageEntity.content)
            // Left null when the message has no quoted content.
            val quoteMsgContentMap = messageEntity.quoteMsgContent?.let { jsonStr ->
                Converters.jsonToMap(jsonStr)
            }
            messageEntity.toChatMsg(contentMap, quoteMsgContentMap)
        }
    } catch (e: Exception) {
        null
    }
}
