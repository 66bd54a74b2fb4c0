/*
 * Searches one chat's stored messages for a keyword through the DAO. It rebuilds ChatMsg objects
 * by parsing the stored JSON content back into maps.
 */
package com.jalrozo.app.repo

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.db.Converters

import ex.ss.lib.components.log.SSLog

suspend fun ChatRepository.searchMessagesTask(chatId: String, keyword: String, limit: Int): List<ChatMsg> {
    try {
        // With no DAO, or on any error below, the result is an empty list, so callers never see an
        // exception.
        val dao = messageDao ?: return emptyList()
        val entities = dao.searchMessages(chatId, keyword, limit)
        return entities.map { entity ->
            val content = Converters.jsonToMap(entity.content)
            val quoteMsgContent = entity.quoteMsgContent?.let { Converters.jsonToMap(it) }
            entity.toChatMsg(content, quoteMsgContent)
        }
    } catch (e: Exception) {
        SSLog.e(TAG, "searchMessages: 搜索失败 - ${e.message}", e)
        return emptyList()
    }
}
