/*
 * Claims a per-chat "more_" flag and picks the oldest cached message with a real id as the anchor.
 * It then launches a fetch whose response is handled in this scope by handleOlderMessagesResponse.
 * The flag is released here only when no anchor exists or setup throws. Otherwise the response
 * handler releases it.
 */
package com.jalrozo.app.model

import com.jalrozo.app.repo.ChatRepository
import ex.ss.lib.components.log.SSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

suspend fun CoroutineScope.loadMoreMessagesBlock(chatId: String) {
    SSLog.d("chat_ts", "loadMoreMessages: 开始加载更早消息 chatId=$chatId")
    // Only one "load more" request per chat at a time
    if (ChatViewModel.loadingChatMsgIds.putIfAbsent("more_$chatId", true) != null) {
        SSLog.d("chat_ts", "loadMoreMessages: 正在加载中，忽略重复请求")
        return
    }

    try {
        val cachedMessages = ChatRepository.getChatMessages(chatId)
        // Ids with the "temp_" prefix are skipped as anchors, and the earliest message by parsed
        // create_time is chosen.
        val oldestMsgId = cachedMessages
            .filter { !it.id.startsWith("temp_") }
            .minByOrNull { ChatViewModel.parseTimeToLong(it.create_time) }
            ?.id
        if (oldestMsgId.isNullOrEmpty()) {
            SSLog.d("chat_ts", "loadMoreMessages: 没有已知消息ID，无法加载更早消息")
            ChatViewModel.loadingChatMsgIds.remove("more_$chatId")
            return
        }

        SSLog.d("chat_ts", "loadMoreMessages: 从消息ID=$oldestMsgId 开始加载更早消息")
        // launchIn returns at once, so the catch below covers only setting up the flow, not
        // failures during collection.
        ChatViewModel.apiFlow { it.fetchOlderMessages(chatId, oldestMsgId) }
            .onEach { handleOlderMessagesResponse(it, cachedMessages, chatId) }
            .launchIn(this)
    } catch (e: Exception) {
        ChatViewModel.loadingChatMsgIds.remove("more_$chatId")
        SSLog.e("chat_ts", "loadMoreMessages 异常: ${e.message}", e)
    }
}
