/*
 * Reads one page of a chat's stored messages by limit and offset, decodes content and quote JSON
 * into maps, and returns them in the reverse of query order.
 */
package com.jalrozo.app.repo

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.db.Converters
import ex.ss.lib.components.log.SSLog

/**
 * 从数据库加载消息
 * @param chatId 聊天ID
 * @param limit 条数限制
 * @param offset 偏移量
 * @return 消息列表（查询结果反转后的顺序）
 */
internal suspend fun ChatRepository.loadMessagesFromDatabaseTask(
    chatId: String,
    limit: Int,
    offset: Int
): List<ChatMsg> {
    return try {
        SSLog.d(TAG, "loadMessagesFromDatabase: chatId=$chatId, limit=$limit, offset=$offset, messageDao=${messageDao != null}")
        // A missing DAO gives an empty page, the same result as a chat with no messages.
        val entities = messageDao?.getMessagesByChatId(chatId, limit, offset) ?: emptyList()
        SSLog.d(TAG, "loadMessagesFromDatabase: 查询到 ${entities.size} 条消息")
        // quoteMsgContent is decoded only when present, so unquoted messages pass null to
        // toChatMsg.
        entities.map { entity ->
            entity.toChatMsg(
                Converters.jsonToMap(entity.content),
                entity.quoteMsgContent?.let { Converters.jsonToMap(it) }
            )
        }.reversed() // 反转查询结果的顺序
    } catch (e: Exception) {
        SSLog.e(TAG, "loadMessagesFromDatabase: 加载失败 - ${e.message}", e)
        emptyList()
    }
}
