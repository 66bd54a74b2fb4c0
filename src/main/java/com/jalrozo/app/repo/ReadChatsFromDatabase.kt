/*
 * Loads all stored chats and turns each entity into a ChatItem, decoding its last-message JSON
 * first.
 */
package com.jalrozo.app.repo

import com.jalrozo.app.data.ChatItem
import com.jalrozo.app.db.Converters
import ex.ss.lib.components.log.SSLog

/**
 * 从数据库加载聊天列表
 */
internal suspend fun ChatRepository.loadChatsFromDatabaseTask(): List<ChatItem> {
    return try {
        SSLog.d(TAG, "loadChatsFromDatabase: 开始从数据库加载聊天列表, chatDao=${chatDao != null}")
        val entities = chatDao?.getAllChats() ?: emptyList()
        SSLog.d(TAG, "loadChatsFromDatabase: 从数据库加载了 ${entities.size} 条聊天记录")
        // Each row's lastMsgJson goes through Converters before toChatItem, so an exception from
        // any single row's conversion aborts the whole load.
        val result = entities.map { it.toChatItem(Converters.jsonToChatLastMsg(it.lastMsgJson)) }
        SSLog.d(TAG, "loadChatsFromDatabase: 转换完成，返回 ${result.size} 条记录")
        result
    } catch (e: Exception) {
        SSLog.e(TAG, "loadChatsFromDatabase: 加载失败 - ${e.message}", e)
        // A failure here looks the same to callers as having no chats.
        emptyList()
    }
}
