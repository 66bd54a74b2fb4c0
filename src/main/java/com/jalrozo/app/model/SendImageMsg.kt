/*
 * Sends an image optimistically. A temp message holding the local path is saved and shown at once,
 * and then the file is uploaded. If a URL comes back, a send request is made, and its result is
 * collected in a coroutine launched in the caller's scope, where SendImageResultHandler applies it
 * to the same tempId. A null upload result puts the message in the media retry queue instead.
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
 * 发送图片消息
 *
 * 流程：
 * 1. 检查文件大小（100MB限制）
 * 2. 保存本地路径到消息（用于立即显示）
 * 3. 上传文件获取URL
 * 4. 发送消息（path只存URL）
 */
suspend fun CoroutineScope.sendImageMsgBlock(
    chatId: String,
    imagePath: String,
    quoteMsgId: String? = null
) {
    // 恢复被删除的会话
    ChatViewModel.restoreChatIfDeleted(chatId)

    // 1. 检查文件大小（100MB限制）
    val file = File(imagePath)
    // An oversized file returns before any temp message exists, so nothing is stored or shown.
    if (!FileUploadUtil.checkFileSize(file, maxSizeMB = 100)) {
        return
    }

    val currentTime = System.currentTimeMillis()
    // The same millisecond value becomes both the temp id and client_send_time, so 1700000000000
    // gives temp_1700000000000.
    val tempId = "temp_${currentTime}"
    val userInfo = UserConfig.user

    // 获取被引用的消息
    val quotedMsg = quoteMsgId?.let { msgId ->
        ChatRepository.findMessageById(chatId, msgId)
    }

    // 2. 创建临时消息（立即显示，使用本地路径）
    val currentTimeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
    // The three unnamed arguments follow type in ChatMsg's constructor order. path stays empty
    // until the upload finishes, so it never holds the local file, and un_sent together with
    // uploading marks the message as pending.
    val tempMsg = ChatMsg(
        id = tempId,
        create_time = currentTimeStr,
        user_id = userInfo?.id ?: "",
        type = "image",
        0,
        0,
        0,
        content = mapOf(
            "path" to "",              // 上传成功前置空，path只存URL
            "local_path" to imagePath, // 本地路径用于显示
            "uploading" to true        // 标记正在上传
        ),
        user = ChatUser(
            nickname = userInfo?.nickname ?: "我",
            remark = "",
            avatar = userInfo?.avatar ?: ""
        ),
        chat_id = chatId,
        un_sent = true,
        quote_msg_id = quoteMsgId,
        quote_msg_type = quotedMsg?.type,
        quote_msg_content = quotedMsg?.let {
            // The quote snapshot copies the quoted message's content and adds a user map with
            // empty strings for missing fields, so the quote carries its own author data.
            mutableMapOf<String, Any>().apply {
                putAll(it.content)
                put("user", mapOf(
                    "nickname" to (it.user?.nickname ?: ""),
                    "remark" to (it.user?.remark ?: ""),
                    "avatar" to (it.user?.avatar ?: "")
                ))
            }
        },
        client_send_time = currentTime
    )

    // 3. 更新本地和UI
    val localMsgList = ChatRepository.getChatMessages(chatId).toMutableList()
    // The temp message goes to the end of the stored list and client_send_time uses the same timestamp, so
    // it shows as newest until the server reply replaces it.
    localMsgList.add(tempMsg)
    ChatRepository.saveChatMessages(chatId, localMsgList)
    // The list LiveData is refreshed only while this chat is open, and otherwise only storage
    // changes.
    if (ChatViewModel.currentChatId == chatId) {
        ChatViewModel.chatMsgListLiveData.postValue(localMsgList)
    }

    // 4. 触发滚动到底部
    ChatViewModel.triggerScrollToBottom()

    // 5. 立即开始上传
    ChatViewModel._fileUploadState.value = ChatViewModel.FileUploadState.Uploading("正在上传图片...")

    // A null result selects the retry branch below, and the temp message keeps showing its local
    // path meanwhile.
    val uploadUrl = ChatViewModel.uploadFile(file)

    // 6. 上传成功后发送消息
    uploadUrl?.let { url ->
        ChatViewModel.apiFlow(SendImageApiCall(chatId, url, quoteMsgId))
            .onEach { data ->
                SendImageResultHandler(chatId, tempId).invoke(data)
            }
            .launchIn(this)
    } ?: kotlin.run {
        // 上传失败，加入重试队列
        ChatViewModel._fileUploadState.value = ChatViewModel.FileUploadState.Error("图片上传失败，将自动重试")
        // The retry entry carries tempId as msgId with the local path and quote, which links it to
        // the temp message already stored.
        ChatViewModel.enqueueMediaUploadRetry(
            chatId = chatId,
            msgId = tempId,
            localPath = imagePath,
            fileType = MediaUploadQueue.FileType.IMAGE,
            quoteMsgId = quoteMsgId
        )
    }
}
