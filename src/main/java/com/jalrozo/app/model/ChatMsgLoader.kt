/*
 * Shows a chat's messages from the local cache when it has any, with putIfAbsent on
 * loadingChatMsgIds allowing one load per chat id at a time. Cached messages are sorted by
 * create_time and posted only if that chat is the one currently open. With no cache it asks
 * loadMessagesFromServer for 50 messages and keeps the id marked as loading; with a cache it
 * clears the mark at once.
 */
package com.jalrozo.app.model

import com.jalrozo.app.repo.ChatRepository

import ex.ss.lib.components.log.SSLog

import kotlinx.coroutines.CoroutineScope

private const val TAG = "chat_ts"

/**
 * 加载聊天消息：有本地缓存时排序后直接显示，否则从服务器拉取。
 */
internal suspend fun CoroutineScope.loadChatMsgList(chatId: String, refresh: Boolean) {
    SSLog.d(TAG, "getChatMsgList: 开始加载 chatId=$chatId, refresh=$refresh")

    // 防止重复请求
    if (ChatViewModel.loadingChatMsgIds.putIfAbsent(chatId, true) != null) {
        // putIfAbsent returns null only for the first caller per chatId, so different chats can
        // still load in parallel.
        SSLog.d(TAG, "聊天消息正在加载中，忽略重复请求: chatId=$chatId")
        return
    }

    try {
        // 先从本地缓存读取
        val cachedMessages = ChatRepository.getChatMessages(chatId)
        SSLog.d(TAG, "getChatMsgList: 从缓存获取 ${cachedMessages.size} 条消息")
        
        // 缓存数据按时间排序（只显示到打开着的会话）
        if (cachedMessages.isNotEmpty() && ChatViewModel.currentChatId == chatId) {
            // The currentChatId check keeps a load for another chat from replacing the messages of
            // the open one.
            val sortedCached = cachedMessages.sortedBy { ChatViewModel.parseTimeToLong(it.create_time) }
            ChatViewModel.chatMsgListLiveData.postValue(sortedCached)
            SSLog.d(TAG, "getChatMsgList: 已更新 chatMsgListLiveData (缓存数据, 排序后)")
        }

        // 如果本地缓存为空，从服务器拉取 50 条
        if (cachedMessages.isEmpty()) {
            SSLog.d(TAG, "getChatMsgList: 本地缓存为空，从服务器获取历史消息")
            // The chatId is not removed from loadingChatMsgIds on this path; in this function only
            // the cached branch and the exception handler remove it.
            ChatViewModel.loadMessagesFromServer(chatId, "", 50)
        } else {
            // 有本地缓存，直接显示，新消息等待 WebSocket 推送
            ChatViewModel.loadingChatMsgIds.remove(chatId)
            SSLog.d(TAG, "getChatMsgList: 直接使用缓存显示 ${cachedMessages.size} 条消息，新消息靠WebSocket推送")
        }
    } catch (e: Exception) {
        ChatViewModel.loadingChatMsgIds.remove(chatId)
        SSLog.e(TAG, "getChatMsgList异常: ${e.message}", e)
    }
}
