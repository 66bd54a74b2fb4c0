package com.jalrozo.app.model

import com.jalrozo.app.data.SendMsgRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Only a successful send refreshes the list; a failed result is ignored here. The refresh passes
 * refresh = true, and the collection runs in the caller's scope.
 */
fun ChatViewModel.forwardFileMsg(scope: CoroutineScope, chatId: String, filePath: String, fileName: String) {
    ChatViewModel.apiFlow { api ->
        api.sendMsg(
            SendMsgRequest(
                id = chatId,
                type = "file",
                content = mapOf("path" to filePath, "name" to fileName)
            )
        )
    }.onEach { data ->
        if (data.isSuccess()) {
            // 转发成功后刷新消息列表
            getChatMsgList(chatId, refresh = true)
        }
    }.launchIn(scope)
}
