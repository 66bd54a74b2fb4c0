/*
 * Loads one page of up to pageSize messages for a chat, drops read-status entries, sorts the rest
 * by create_time and saves them on the IO dispatcher. For the open chat, the posted list is this
 * page alone, without merging cached messages. Failures are only logged.
 */
package com.jalrozo.app.model

import com.jalrozo.app.repo.ChatRepository
import ex.ss.lib.components.log.SSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal fun CoroutineScope.loadMessagesFromServerBlock(
    chatId: String,
    lastMsgId: String,
    pageSize: Int
) {
    SSLog.d("chat_ts", "loadMessagesFromServer: 从服务器获取消息 chatId=$chatId, lastMsgId=$lastMsgId")

    ChatViewModel.apiFlow { api ->
        api.getChatMsgList(chatId, lastMsgId, pageSize)
    }.onEach { response ->
        if (response.isSuccess) {
            SSLog.d("chat_ts", "loadMessagesFromServer: API 成功, 返回 ${response.data!!.list.size} 条消息")

            val newMessages = response.data!!.list.filter { msg ->
                msg.type !in listOf("my_read", "read")
            }.sortedBy { ChatViewModel.parseTimeToLong(it.create_time) }

            if (newMessages.isNotEmpty()) {
                launch(Dispatchers.IO) {
                    ChatRepository.saveChatMessages(chatId, newMessages)
                    // Ids starting with temp_ are skipped, so the stored last-message id comes
                    // from the latest message without that prefix.
                    newMessages.lastOrNull { !it.id.startsWith("temp_") }
                        ?.let { ChatRepository.updateLastMessageId(it.id) }
                }
            }

            if (ChatViewModel.currentChatId == chatId) {
                // This is posted even when the filtered page is empty.
                ChatViewModel.chatMsgListLiveData.postValue(newMessages)
            }
        } else {
            SSLog.e("chat_ts", "loadMessagesFromServer: API 失败, code=${response.failed?.code}, msg=${response.failed?.msg}")
        }

        ChatViewModel.loadingChatMsgIds.remove(chatId)
    }.launchIn(this)
}
