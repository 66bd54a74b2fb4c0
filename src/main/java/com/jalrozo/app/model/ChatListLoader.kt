/*
 * Loads the chat list into ChatViewModel's shared state, with the isLoadingChatList flag letting
 * only one load run at a time. On a refresh of an empty list it first posts chats cached in the
 * database. Then, if hasMore is set, it freezes the list and requests a page from the API, passing
 * the last chat's id when paging further. Results are filtered against locally deleted chat ids,
 * merged into chatList under its lock, saved to the database on IO, and the paging state is
 * advanced. The success, failure and exception paths each unfreeze the list and clear the flag.
 */
package com.jalrozo.app.model

import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.repo.ChatRepository

import ex.ss.lib.components.log.SSLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * ChatMsgLoader uses the same tag value, so logs from both loaders can be filtered together.
 */
private const val TAG = "chat_ts"

/**
 * 加载聊天列表：首次加载先读数据库缓存，再调用 API 分页获取。
 */
internal suspend fun CoroutineScope.loadChatList(refresh: Boolean) {
    val token = UserConfig.getToken()
    // Only the first ten characters of the token reach the log, and an empty token is flagged
    // instead.
    SSLog.d(TAG, "getChatList: 开始加载, refresh=$refresh, token=${if (token.isEmpty()) "空!" else "有值(${token.take(10)}...)"}")

    // 标记：正在加载
    if (!ChatViewModel.isLoadingChatList.compareAndSet(false, true)) {
        // compareAndSet lets only the caller that flips the flag from false to true continue; a
        // concurrent call returns here without touching any state.
        SSLog.d(TAG, "聊天列表正在加载中，忽略重复请求")
        return
    }

    // isFirstLoad is read before the paging reset, so refreshing an already populated list skips
    // the cache read.
    try {
        // 在重置状态前记录是否为首次加载
        val isFirstLoad = ChatViewModel.chatList.isEmpty()

        // 如果是刷新，重置状态
        if (refresh) {
            ChatViewModel.hasMore = true
            ChatViewModel.currentPage = 1
        }

        // The cache is only a first view: the API call below still runs, and on refresh it
        // replaces these chats if the filtered page is not empty.
        if (refresh && isFirstLoad) {
            SSLog.d(TAG, "getChatList: 首次加载，从数据库加载缓存...")
            val cachedChats = ChatRepository.loadChatsFromDatabase()

            SSLog.d(TAG, "getChatList: 数据库返回 ${cachedChats.size} 条缓存记录")

            if (cachedChats.isNotEmpty()) {
                ChatViewModel.chatList.addAll(cachedChats)
                ChatViewModel.chatListLiveData.postValue(ChatViewModel.chatList.toList())
                SSLog.d(TAG, "getChatList: 已更新 chatListLiveData (缓存数据)")
                ChatViewModel.updateTotalUnreadCount()
            }
        }

        // 如果没有更多数据，直接返回
        if (!ChatViewModel.hasMore) {
            // The flag is cleared here because the function returns before the flow that normally
            // clears it is launched, and the list has not been frozen yet.
            ChatViewModel.isLoadingChatList.set(false)
            return
        }

        // 在调用 API 前，冻结列表
        ChatViewModel.setListFrozen(true)
        SSLog.d(TAG, "getChatList: 列表已冻结，开始调用 API...")

        // 加载更多时以最后一个会话的 id 作为 lastId
        val lastId =
            if (!refresh && ChatViewModel.chatList.isNotEmpty()) {
                // For paging, the last chat's id is the cursor; a refresh or an empty list sends
                // an empty string instead.
                val chatMsgs = ChatViewModel.chatList.last()
                chatMsgs.id
            } else {
                ""
            }

        SSLog.d(TAG, "getChatList: 调用参数 page=${ChatViewModel.currentPage}, lastId=$lastId")

        // The flow is launched in the caller's scope, so this function returns before the response
        // arrives, and the flag stays set until a handler below clears it.
        ChatViewModel.apiFlow { api ->
            GetChatListRequest(lastId).fetch(api)
        }.onEach { result ->
            if (result.isSuccess) {
                SSLog.d(TAG, "getChatList: API 成功, 返回 ${result.data!!.list.size} 条记录")

                // 过滤掉已删除的会话
                var filteredList = result.data!!.list.toMutableList()
                val deletedChatIds = ChatRepository.getDeletedChatIds()
                // Chats deleted locally are dropped even when the server still returns them.
                filteredList = filteredList.filter { !deletedChatIds.contains(it.id) }.toMutableList()

                SSLog.d(TAG, "getChatList: 过滤后剩余 ${filteredList.size} 条记录")

                // 同步更新列表
                if (!refresh) {
                    synchronized(ChatViewModel.chatList) {
                        ChatViewModel.chatList.addAll(filteredList)
                    }
                } else {
                    // On refresh, an empty filtered page leaves the current list, including any
                    // cached chats, untouched rather than clearing it.
                    if (filteredList.isNotEmpty()) {
                        synchronized(ChatViewModel.chatList) {
                            ChatViewModel.chatList.clear()
                            ChatViewModel.chatList.addAll(filteredList)
                        }
                    }
                }

                // 保存到数据库
                if (filteredList.isNotEmpty()) {
                    // Saving runs in a child coroutine on Dispatchers.IO, so the steps below do
                    // not wait for the database write.
                    launch(Dispatchers.IO) {
                        ChatRepository.saveChatsToDatabase(filteredList)
                    }
                }

                // 更新内存中的头像
                ChatViewModel.replaceAvatarsInMemory()

                // 更新分页信息
                ChatViewModel.hasMore = result.data!!.is_more == 1
                // hasMore is true only when is_more equals 1, and currentPage rises by one on each
                // successful response, e.g. from 1 to 2 after a refresh.
                ChatViewModel.currentPage++

                // 数据加载完成，解冻列表
                ChatViewModel.setListFrozen(false)
                ChatViewModel.isLoadingChatList.set(false)  // 重置加载标志
                SSLog.d(TAG, "getChatList: 列表已解冻，UI 已更新")
            } else {
                SSLog.e(
                    TAG,
                    "getChatList: API 失败, code=${result.failed?.code}, msg=${result.failed?.msg}"
                )
                // A failed response leaves hasMore and currentPage unchanged, so the next call
                // requests the same page again.
                ChatViewModel.setListFrozen(false)
                ChatViewModel.isLoadingChatList.set(false)  // 重置加载标志
                SSLog.d(TAG, "getChatList: 列表已解冻，UI 已更新")
            }
        }.catch { e ->
            // 如果发生异常，也要解冻列表
            ChatViewModel.setListFrozen(false)
            ChatViewModel.isLoadingChatList.set(false)
            SSLog.e(TAG, "getChatList异常: ${e.message}", e)
        }.launchIn(this)
    } catch (e: Exception) {
        // 如果发生异常，也要解冻列表
        ChatViewModel.setListFrozen(false)
        // This outer handler covers failures thrown before the flow is launched, such as during
        // the database read; errors inside the flow go to catch above.
        ChatViewModel.isLoadingChatList.set(false)
        SSLog.e(TAG, "getChatList异常: ${e.message}", e)
    }
}
