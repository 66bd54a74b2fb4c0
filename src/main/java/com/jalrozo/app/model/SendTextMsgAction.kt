/*
 * Sends a text message optimistically by building a placeholder message under a timestamp-based
 * temporary id. The placeholder is appended to the stored chat history and pushed to the open
 * chat's LiveData. The view model's retrying sender then receives a request with the same content
 * and that temporary id.
 */
package com.jalrozo.app.model

import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.data.ChatUser
import com.jalrozo.app.data.SendMsgRequest
import com.jalrozo.app.repo.ChatRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * When quoteMsgId is given but no local message matches it, the quote type and quote content stay
 * null, while the id itself is still sent in both the placeholder and the request.
 */
internal suspend fun sendTextMsgAction(chatId: String, text: String, atMap: Map<String, String>, quoteMsgId: String?) {
    ChatViewModel.restoreChatIfDeleted(chatId)

    val now = System.currentTimeMillis()
    // Two sends in the same millisecond would both get an id such as "temp_1234".
    val tempId = "temp_$now"
    val currentUser = UserConfig.user
    val content = mutableMapOf<String, Any>("text" to text)
    // "at_list" is only added when the mention map is non-empty.
    if (atMap.isNotEmpty()) content["at_list"] = atMap

    // The quoted message's content is embedded together with its sender's basic info
    val quoteMsg = quoteMsgId?.let { ChatRepository.findMessageById(chatId, it) }
    val quoteMsgContentWithUser: MutableMap<String, Any>? = quoteMsg?.let {
        val contentMap = mutableMapOf<String, Any>()
        contentMap.putAll(it.content)
        contentMap["user"] = mapOf(
            "nickname" to (it.user?.nickname ?: ""),
            "remark" to (it.user?.remark ?: ""),
            "avatar" to (it.user?.avatar ?: "")
        )
        contentMap
    }

    // Local placeholder shown immediately, replaced once the server confirms the send
    val tempMsg = ChatMsg(
        tempId,
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date()),
        currentUser?.id ?: "",
        "text",
        0,
        0,
        0,
        content,
        ChatUser(currentUser?.nickname ?: "我", "", currentUser?.avatar ?: ""),
        chatId,
        quote_msg_id = quoteMsgId,
        quote_msg_type = quoteMsg?.type,
        quote_msg_content = quoteMsgContentWithUser,
        client_send_time = now
    )
    // The whole list is rebuilt and saved, so the placeholder is stored before any network call
    // starts.
    val updatedMessages = ChatRepository.getChatMessages(chatId).toMutableList().apply { add(tempMsg) }
    ChatRepository.saveChatMessages(chatId, updatedMessages)
    // The LiveData is only updated when this chat is the one currently open; postValue allows the
    // update from a background coroutine.
    if (ChatViewModel.currentChatId == chatId) ChatViewModel.chatMsgListLiveData.postValue(updatedMessages)
    ChatViewModel.triggerScrollToBottom()

    // The request carries the same content as the placeholder, including at_list.
    val request = SendMsgRequest(chatId, "text", content, quoteMsgId)
    // The tempId given to the placeholder is passed along, which ties this request to that exact
    // entry.
    ChatViewModel.sendMessageWithRetry(chatId, tempId, request)
}
