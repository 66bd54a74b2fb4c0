/*
 * Fetches messages newer than lastMsgId for one chat and merges any unseen ones into
 * cachedMessages. Read-status entries go to ChatViewModel.handleReadStatusUpdates, while ordinary
 * messages are deduplicated by id against the cache, sorted by create_time, saved on the IO
 * dispatcher and posted only when chatId is the open chat. A failed response falls back to
 * loadMessagesFromServer with an empty lastMsgId and a page size of 50.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.repo.ChatRepository
import ex.ss.lib.components.log.SSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal fun CoroutineScope.loadIncrementalMessagesBlock(
    chatId: String,
    lastMsgId: String,
    cachedMessages: List<ChatMsg>
) {
    SSLog.d("chat_ts", "loadIncrementalMessages: 获取增量消息 chatId=$chatId, lastMsgId=$lastMsgId")

    ChatViewModel.apiFlow { api ->
        GlobalMsgListFetcher(lastMsgId).invoke(api)
    }
        .onEach { response ->
            if (response.isSuccess) {
                SSLog.d("chat_ts", "loadIncrementalMessages: API 成功, 返回 ${response.data!!.list.size} 条消息")

                // Both filters keep only entries for chatId, and the types my_read and read count
                // as read receipts, not chat messages.
                val chatMessages = response.data!!.list.filter { msg ->
                    msg.chat_id == chatId &&
                        msg.type !in listOf("my_read", "read")
                }

                val readStatusMessages = response.data!!.list.filter { msg ->
                    msg.chat_id == chatId &&
                        msg.type in listOf("my_read", "read")
                }

                ChatViewModel.handleReadStatusUpdates(chatId, readStatusMessages, cachedMessages)

                val cachedMessageIds = cachedMessages.map { it.id }.toSet()
                // For example, cached ids {a, b} and chat messages [a, c] give newMessages = [c].
                val newMessages = chatMessages.filter { it.id !in cachedMessageIds }

                SSLog.d(
                    "chat_ts",
                    "loadIncrementalMessages: 过滤后 ${chatMessages.size} 条, 去重后 ${newMessages.size} 条新消息"
                )

                if (newMessages.isNotEmpty()) {
                    val mergedList = (cachedMessages + newMessages).sortedBy { ChatViewModel.parseTimeToLong(it.create_time) }

                    launch(Dispatchers.IO) {
                        ChatRepository.saveChatMessages(chatId, mergedList)
                        // The stored id is the last of newMessages in response order, which is not
                        // necessarily the newest entry of the sorted mergedList.
                        newMessages.lastOrNull()?.let { lastMsg ->
                            ChatRepository.updateLastMessageId(lastMsg.id)
                        }
                    }

                    if (ChatViewModel.currentChatId == chatId) {
                        ChatViewModel.chatMsgListLiveData.postValue(mergedList)
                    }
                } else {
                    SSLog.d("chat_ts", "loadIncrementalMessages: 没有新消息")
                }
            } else {
                SSLog.e("chat_ts", "loadIncrementalMessages: API 失败, 降级从服务器获取")
                ChatViewModel.loadMessagesFromServer(chatId, "", 50)
            }

            // Runs after both success and failure, so chatId leaves loadingChatMsgIds once each
            // response is handled.
            ChatViewModel.loadingChatMsgIds.remove(chatId)
        }
        .launchIn(this)
}
