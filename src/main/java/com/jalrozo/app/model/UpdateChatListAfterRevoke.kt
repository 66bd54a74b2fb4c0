/*
 * After a revoke, points a chat list entry's last message at the newest stored message whose id
 * lacks the temp_ prefix, then replaces chatList's contents and posts the edited list to
 * chatListLiveData; any exception is logged, not rethrown.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.ChatLastMsg
import com.jalrozo.app.repo.ChatRepository
import ex.ss.lib.components.log.SSLog

/**
 * 撤回后用该会话最后一条非临时消息更新聊天列表中的对应项
 */
internal suspend fun ChatViewModel.updateChatListAfterRevokeBlock(chatId: String) {
    try {
        val currentList = chatList.toMutableList()
        val chatIndex = currentList.indexOfFirst { it.id == chatId }
        // An unknown chat id leaves everything unchanged.
        if (chatIndex == -1) return
        val messages = ChatRepository.getChatMessages(chatId)
        // Messages with temp_ ids are skipped; if none remain, the entry is left as it was.
        val previousMessage = messages.lastOrNull { !it.id.startsWith("temp_") }
        if (previousMessage != null) {
            val currentChat = currentList[chatIndex]
            currentList[chatIndex] = currentChat.copy(
                last_msg_id = previousMessage.id,
                msg = ChatLastMsg(
                    id = previousMessage.id,
                    type = previousMessage.type,
                    content = previousMessage.content,
                    avatar = previousMessage.user?.avatar ?: "",
                    nickname = previousMessage.user?.nickname ?: "",
                    remark = previousMessage.user?.remark
                )
            )
            // Refills chatList from the edited copy and posts that same copy.
            chatList.clear()
            chatList.addAll(currentList)
            chatListLiveData.postValue(currentList)
        }
    } catch (e: Exception) {
        SSLog.e("chat_ts", "updateChatListAfterRevoke error: ${e.message}")
    }
}
