/*
 * Fetches up to limit stored messages of a chat before beforeTime, for paging backwards, and
 * returns them in reversed query order.
 */
package com.jalrozo.app.repo

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.db.Converters
import ex.ss.lib.components.log.SSLog

/**
 * 加载更多消息（历史消息）
 * @param chatId 聊天ID
 * @param beforeTime 在此时间之前的消息
 * @param limit 条数限制
 * @return 消息列表（查询结果反转后的顺序）
 */
internal suspend fun ChatRepository.loadMoreMessagesTask(
    chatId: String,
    beforeTime: String,
    limit: Int
): List<ChatMsg> {
    return try {
        val entities = messageDao?.getMessagesBefore(chatId, beforeTime, limit) ?: emptyList()
        entities.map { entity ->
            entity.toChatMsg(
                Converters.jsonToMap(entity.content),
                entity.quoteMsgContent?.let { Converters.jsonToMap(it) }
            )
        }.reversed()
    } catch (e: Exception) {
        SSLog.e(TAG, "loadMoreMessages: 加载失败 - ${e.message}", e)
        // Both a missing DAO and an error yield an empty list, which a caller may read as no older
        // messages.
        emptyList()
    }
}
