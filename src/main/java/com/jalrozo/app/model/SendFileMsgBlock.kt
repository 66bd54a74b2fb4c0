/*
 * Sends a file message in a given coroutine scope. It first restores the chat if it was deleted
 * and returns early if the size check fails. It then appends a local placeholder marked uploading
 * and unsent, and shows it if that chat is open. Next it uploads the file. A returned URL launches
 * the send request, whose results go to handleSendFileResult with the placeholder id. A null URL
 * sets an error state and queues a retry under the same temporary id.
 */
package com.jalrozo.app.model

import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.data.ChatUser
import com.jalrozo.app.queue.MediaUploadQueue
import com.jalrozo.app.repo.ChatRepository
import com.jalrozo.app.util.FileUploadUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 发送文件消息
 */
internal class SendFileMsgBlock(
    private val chatId: String,
    private val filePath: String,
    private val quoteMsgId: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        ChatViewModel.restoreChatIfDeleted(chatId)
        val file = File(filePath)
        // A failed check returns before any placeholder is stored, so nothing is shown or
        // uploaded.
        if (!FileUploadUtil.checkFileSize(file, 100)) return
        
        val createTime = System.currentTimeMillis()
        // The placeholder id and client_send_time share one timestamp, so createTime 1234 gives
        // "temp_1234".
        val tempId = "temp_$createTime"
        val user = UserConfig.getUser()
        // A null quoteMsgId skips the lookup; a message that isn't found also leaves the quote
        // type and content null.
        val quoteMsg = quoteMsgId?.let { msgId ->
            ChatRepository.findMessageById(chatId, msgId)
        }
        
        // Local placeholder message shown while the file is uploading
        val tempMsg = ChatMsg(
            id = tempId,
            create_time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date()),
            user_id = user?.id ?: "",
            type = "file",
            is_evacuate = 0,
            is_read = 0,
            my_is_read = 0,
            content = mapOf(
                "name" to file.name,
                "path" to "",
                "local_path" to filePath,
                "uploading" to true
            ),
            user = ChatUser(user?.nickname ?: "我", "", user?.avatar ?: ""),
            chat_id = chatId,
            un_sent = true,
            quote_msg_id = quoteMsgId,
            quote_msg_type = quoteMsg?.type,
            quote_msg_content = quoteMsg?.let { quote ->
                quote.content.toMutableMap().apply {
                    // The quoted content is copied into a new map with an added "user" entry,
                    // using blank strings where user fields are absent.
                    put("user", mapOf(
                        "nickname" to (quote.user?.nickname ?: ""),
                        "remark" to (quote.user?.remark ?: ""),
                        "avatar" to (quote.user?.avatar ?: "")
                    ))
                }
            },
            client_send_time = createTime
        )
        
        // The full list is read, extended and saved back, so the placeholder persists even when
        // that chat is not on screen.
        val currentMessages = ChatRepository.getChatMessages(chatId).toMutableList()
        currentMessages.add(tempMsg)
        ChatRepository.saveChatMessages(chatId, currentMessages)
        // Only the open chat's LiveData is updated, and postValue lets this run off the main
        // thread.
        if (ChatViewModel.currentChatId == chatId) {
            ChatViewModel.chatMsgListLiveData.postValue(currentMessages)
        }
        ChatViewModel.triggerScrollToBottom()
        
        // A null result counts as upload failure and takes the retry branch.
        val uploadUrl = ChatViewModel.uploadFile(file)
        if (uploadUrl != null) {
            // launchIn starts the send in the caller's scope, so this block returns without
            // waiting for the response.
            ChatViewModel.apiFlow { sendFileMsgRequest(it, chatId, file, uploadUrl, quoteMsgId) }
                .onEach { handleSendFileResult(it, chatId, tempId) }.launchIn(scope)
        } else {
            ChatViewModel._fileUploadState.value = ChatViewModel.FileUploadState.Error("上传失败，将自动重试")
            // The retry carries tempId and filePath so it can act on the same placeholder later.
            ChatViewModel.enqueueMediaUploadRetry(
                chatId, tempId, filePath, MediaUploadQueue.FileType.FILE, quoteMsgId,
                mapOf("name" to file.name)
            )
        }
    }
}
