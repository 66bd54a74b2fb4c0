/*
 * Merges a page of older messages from the server into a chat's cached list. It saves the merged
 * list on the IO dispatcher and publishes it only if that chat is open. Both the failure path and
 * the normal path clear the chat's "more_" loading flag so a later load can start.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.data.ChatMsgListResponse
import ex.ss.lib.components.log.SSLog
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.handleOlderMessagesResponse(
    data: ResponseData<ChatMsgListResponse>,
    cachedMessages: List<ChatMsg>,
    chatId: String,
) {
    if (!data.isSuccess) {
        SSLog.e("chat_ts", "loadMoreMessages: API 失败")
        ChatViewModel.loadingChatMsgIds.remove("more_$chatId")
        return
    }

    // Read-receipt entries ("my_read", "read") are not chat content and are dropped before
    // merging.
    val apiMessages = data.data!!.list.filter { it.type !in listOf("my_read", "read") }
    SSLog.d("chat_ts", "loadMoreMessages: API 返回 ${apiMessages.size} 条更早消息")

    val existingIds = cachedMessages.map { it.id }.toSet()
    // Drops messages already in the cache, so overlapping pages add nothing twice.
    val newMessages = apiMessages.filter { it.id !in existingIds }

    if (newMessages.isNotEmpty()) {
        // The merged list is re-sorted because new and cached messages may interleave in time.
        val mergedMessages = sortByCreateTime(newMessages + cachedMessages)
        launch(Dispatchers.IO) { saveMergedMessages(chatId, mergedMessages) }
        // postValue lets this run off the main thread.
        if (ChatViewModel.currentChatId == chatId) ChatViewModel.chatMsgListLiveData.postValue(mergedMessages)
        SSLog.d("chat_ts", "loadMoreMessages: 成功加载 ${newMessages.size} 条更早消息")
    } else {
        SSLog.d("chat_ts", "loadMoreMessages: 没有更早的消息了")
    }

    ChatViewModel.loadingChatMsgIds.remove("more_$chatId")
}
