/*
 * Reads every deleted chat ID as a set, so duplicates collapse; a null DAO or a failed query
 * yields an empty set.
 */
package com.jalrozo.app.repo

import ex.ss.lib.components.log.SSLog

/**
 * 删除会话IDs查询
 * 功能: 获取所有已删除的会话ID
 * @return 已删除的会话ID集合
 */
internal suspend fun getDeletedChatIdsTask(): Set<String> {
    return try {
        ChatRepository.deletedChatDao?.getAllDeletedChatIds()?.toSet() ?: emptySet()
    } catch (e: Exception) {
        SSLog.e(ChatRepository.TAG, "getDeletedChatIds: 查询失败 - ${e.message}", e)
        emptySet()
    }
}
