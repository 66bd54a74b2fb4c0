/*
 * Marks a chat as read in three steps. Local state updates first, then a database job starts on
 * the IO dispatcher, then server results are collected in the caller's scope. Both jobs run
 * concurrently, and the function does not wait for either.
 */
package com.jalrozo.app.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 处理消息已读相关操作：更新本地状态、后台异步处理、调用服务端 API 并处理结果。
 */
internal suspend fun CoroutineScope.markMsgReadBlock(chatId: String, msgIds: List<String>?) {
    // 更新本地已读状态
    ChatViewModel.updateLocalReadStatus(chatId)

    // 后台线程异步处理
    launch(Dispatchers.IO) {
        // This runs on a background thread, so it may finish before or after the API call below.
        markChatMessagesRead(chatId)
    }

    // 调用远端 API 标记已读并处理结果
    ChatViewModel.apiFlow {
        // msgIds may be null and is passed on unchanged. Each emitted result goes to
        // handleMarkReadResponse.
        it.markChatRead(chatId, msgIds)
    }.onEach { result ->
        handleMarkReadResponse(result, chatId)
    }.launchIn(this)
}
