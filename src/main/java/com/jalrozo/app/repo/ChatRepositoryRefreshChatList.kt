/*
 * Loads one page of the chat list into ChatRepository's shared state (chatList, currentPage,
 * hasMore). The isLoading flag, set under the mutex, lets only one load run at a time. A forced
 * refresh resets the list and paging before the request. Otherwise the cursor is the id of the
 * last held chat. The response is handled in a coroutine launched in the caller's scope, which
 * filters out deleted chats, appends the page and either refreshes online status or emits the
 * list.
 */
package com.jalrozo.app.repo

import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.repo.ChatRepository.apiFlow
import com.jalrozo.app.repo.ChatRepository.chatList
import com.jalrozo.app.repo.ChatRepository.currentPage
import com.jalrozo.app.repo.ChatRepository.emitChatList
import com.jalrozo.app.repo.ChatRepository.getDeletedChatIdsSync
import com.jalrozo.app.repo.ChatRepository.hasMore
import com.jalrozo.app.repo.ChatRepository.isLoading
import com.jalrozo.app.repo.ChatRepository.mutex
import com.jalrozo.app.repo.ChatRepository.updateOnlineStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.withLock

/**
 * 刷新聊天列表
 */
internal suspend fun CoroutineScope.refreshChatListTask(forceRefresh: Boolean) {
    // The check and the set share one lock so two callers cannot both start a load; return leaves
    // the whole function because withLock is inline.
    mutex.withLock {
        if (isLoading) return
        isLoading = true
    }
    
    try {
        if (forceRefresh) {
            chatList.clear()
            hasMore = true
            currentPage = 1
        }
        
        // 提前返回时需释放加载状态，否则后续刷新会一直被拦截
        if (!hasMore) {
            mutex.withLock { isLoading = false }
            return
        }
        if (!UserConfig.isLogin()) {
            mutex.withLock { isLoading = false }
            return
        }
        
        // 获取cursor（第一页为空字符串）
        val cursor = if (currentPage == 1) {
            ""
        } else {
            // Example: after page 1 ends with chat id "c42", currentPage is 2 and the cursor is
            // "c42"; an empty list falls back to "".
            chatList.lastOrNull()?.id ?: ""
        }
        
        // launchIn makes this function return before the response arrives; isLoading stays true
        // until the handler's finally block runs.
        apiFlow(
            { it.requestChatListPage(cursor) }
        ).onEach { response ->
            try {
                if (response.isSuccess) {
                    // 1. 获取已删除的会话ID集合
                    val deletedIds = getDeletedChatIdsSync()
                    
                    // 2. 过滤掉已删除的会话，并按时间倒序排列
                    val filteredList = response.data!!.list
                        .filter { it.id !in deletedIds }
                        .sortedByDescending { ChatRepository.parseTimeToLong(it.update_time) }
                    
                    // Cleared again here so that anything added to chatList while the request was
                    // in flight is replaced by the fresh page.
                    if (forceRefresh) {
                        chatList.clear()
                    }
                    chatList.addAll(filteredList)
                    
                    // Any value other than 1 stops further loads through the hasMore check above.
                    hasMore = response.data!!.is_more == 1
                    currentPage++
                    
                    // 更新在线状态
                    val userIds = chatList
                        .filter { it.isPrivate && it.chat_user_id.isNotEmpty() }
                        .map { it.chat_user_id }
                        .distinct()
                    
                    // userIds covers the whole list, not just the new page; when there are any,
                    // updateOnlineStatus is called instead of emitChatList.
                    if (userIds.isNotEmpty()) {
                        updateOnlineStatus(userIds)
                    } else {
                        emitChatList()
                    }
                } else {
                    emitChatList()
                }
            } finally {
                mutex.withLock { isLoading = false }
            }
        }.launchIn(this)
    } catch (e: Exception) {
        // Only catches exceptions thrown before the flow is launched; errors inside the collection
        // are not seen here.
        emitChatList()
        mutex.withLock { isLoading = false }
    }
}
