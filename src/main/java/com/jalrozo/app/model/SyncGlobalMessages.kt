/*
 * Catches up on missed messages by paging the global list from a saved id, 100 per request and at
 * most 10 pages. Each message is handed to its chat, and the stored last id advances after every
 * page. Any exception ends the sync, but ids already saved stay saved.
 */
package com.jalrozo.app.model

import com.jalrozo.app.repo.ChatRepository
import com.jalrozo.app.repo.Remote

import ex.ss.lib.components.log.SSLog

/**
 * 分页同步全局消息（最多 10 页），按会话分发，并记录最后一条消息 ID
 */
suspend fun syncGlobalMessagesBlock(lastMessageId: String) {
    var currentLastMsgId = lastMessageId
    val maxPages = 10
    var hasMore = true
    var pageCount = 0
    try {
        while (hasMore && pageCount < maxPages) {
            val response = Remote.callApi { it.getGlobalMsgList(currentLastMsgId, 100) }
            // A failed response stops paging without touching the saved id.
            if (!response.isSuccess()) break
            val data = response.data!!
            val messages = data.list
            // Only an is_more of exactly 1 allows another request after this page.
            hasMore = data.is_more == 1
            if (messages.isEmpty()) {
                hasMore = false
                pageCount++
                break
            }
            // Read receipts are dropped, so they never reach onMessageReceived or the chat list.
            val filtered = messages.filter { msg ->
                msg.type !in listOf("read", "my_read")
            }
            if (filtered.isNotEmpty()) {
                val byChat = filtered.groupBy { it.chat_id }
                for ((cid, messageList) in byChat) {
                    if (cid.isNullOrEmpty()) continue
                    for (msg in messageList) {
                        // The list moves, as on a push, only for a message not held yet: each catch-up
                        // that the return to the foreground starts hands the same ones again.
                        val isNew = ChatRepository.getChatMessages(cid).none { it.id == msg.id }
                        ChatViewModel.onMessageReceived(cid, msg)
                        if (isNew) ChatViewModel.updateChatListLocally(cid, msg)
                    }
                }
            }
            // The cursor follows the unfiltered page, so a page of only receipts still advances
            // it. A missing or empty id keeps the old cursor.
            messages.lastOrNull()?.id?.takeIf { it.isNotEmpty() }?.let { newLastId ->
                currentLastMsgId = newLastId
                ChatRepository.updateLastMessageId(newLastId)
            }
            pageCount++
        }
        if (pageCount > 0) {
            SSLog.d("chat_ts", "syncGlobalMessages: 处理了 $pageCount 页消息，聊天列表已通过本地更新")
        }
    } catch (e: Exception) {
        SSLog.e("chat_ts", "syncGlobalMessages error: ${e.message}")
    }
}
