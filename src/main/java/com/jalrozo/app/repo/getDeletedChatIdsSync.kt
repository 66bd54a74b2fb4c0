/*
 * Runs the same query as getDeletedChatIdsTask, differing only in its log text; a null DAO or an
 * error gives an empty set.
 */
package com.jalrozo.app.repo

import ex.ss.lib.components.log.SSLog

/**
 * 删除会话IDs查询
 * 功能: 获取所有已删除的会话ID
 * @return 已删除的会话ID集合
 */
internal suspend fun getDeletedChatIdsSyncTask(): Set<String> {
    return try {
        ChatRepository.deletedChatDao?.getAllDeletedChatIds()?.toSet() ?: emptySet()
    } catch (e: Exception) {
        SSLog.e(ChatRepository.TAG, "getDeletedChatIdsSync: 查询失败 - ${e.message}", e)
        emptySet()
    }
}
