/*
 * Sends a video message optimistically: a placeholder holding the local video and cover paths and
 * an uploading flag is appended to the chat's stored messages before any network call. The video
 * is then uploaded, then the cover, and only when both URLs exist is the send API called. The
 * placeholder id goes to the result handler and to the retry queue so either can find that
 * message. If either upload fails, an error state is set and the retry is queued with the local
 * paths.
 */
package com.jalrozo.app.model

import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.data.ChatUser
import com.jalrozo.app.data.SendMsgRequest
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
 * 发送视频消息。
 *
 * 上传视频文件和封面图后调用发消息 API；本地先插入一条临时视频消息占位。
 */
internal suspend fun CoroutineScope.sendVideoMsgBlock(
    chatId: String, videoPath: String, cover: String, quoteMsgId: String?, duration: Int
) {
    ChatViewModel.restoreChatIfDeleted(chatId)
    val file = File(videoPath)
    val coverFile = File(cover)

    // A file that fails the size check ends the call before any placeholder is stored or any
    // upload starts.
    if (!FileUploadUtil.checkFileSize(file, 100)) return

    val time = System.currentTimeMillis()
    // The same millisecond value is the placeholder id and its client_send_time, and later replace or
    // fail calls find the message by this id.
    val tempId = "temp_$time"
    val myUser = UserConfig.getUser()

    val quoteMsg = quoteMsgId?.let { ChatRepository.findMessageById(chatId, it) }

    val tempMsg = ChatMsg(
        id = tempId,
        create_time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date()),
        user_id = myUser?.id.orEmpty(),
        type = "video",
        is_evacuate = 0,
        is_read = 0,
        my_is_read = 0,
        content = mapOf(
            "path" to "", "time" to duration, "cover" to "",
            "local_path" to videoPath, "local_cover" to cover, "uploading" to true
        ),
        user = ChatUser(myUser?.nickname ?: "我", "", myUser?.avatar.orEmpty()),
        chat_id = chatId,
        un_sent = true,
        quote_msg_id = quoteMsgId,
        quote_msg_type = quoteMsg?.type,
        quote_msg_content = quoteMsg?.let {
            // The quoted message's content is copied, and a "user" entry with nickname, remark and
            // avatar is added, replacing any "user" key the content already had; missing fields
            // become empty strings.
            val mutableMap = mutableMapOf<String, Any>()
            mutableMap.putAll(it.content)
            mutableMap["user"] = mapOf("nickname" to (it.user?.nickname ?: ""), "remark" to (it.user?.remark ?: ""), "avatar" to (it.user?.avatar ?: ""))
            mutableMap
        },
        client_send_time = time
    )
    
    // The stored list is read, extended and written back, so the placeholder always lands last.
    val currentList = ChatRepository.getChatMessages(chatId).toMutableList()
    currentList.add(tempMsg)
    ChatRepository.saveChatMessages(chatId, currentList)
    // The screen is refreshed only when this chat is open; the saved list is updated either way.
    if (ChatViewModel.currentChatId == chatId) {
        ChatViewModel.chatMsgListLiveData.postValue(currentList)
    }
    // 触发界面滚动到底部（乐观发送）
    ChatViewModel.triggerScrollToBottom()

    ChatViewModel._fileUploadState.value = ChatViewModel.FileUploadState.Uploading("正在上传视频...")
    val videoUrl = ChatViewModel.uploadFile(file)
    if (videoUrl != null) {
        // The cover is uploaded only after the video upload succeeds.
        val coverUrl = ChatViewModel.uploadFile(coverFile)
        if (coverUrl != null) {
            // The request is collected in the caller's scope, and each result goes to
            // handleVideoResult with the placeholder id.
            ChatViewModel.apiFlow { api ->
                api.sendMsg(
                    SendMsgRequest(
                        chatId,
                        "video",
                        mapOf("path" to videoUrl, "time" to duration, "cover" to coverUrl),
                        quoteMsgId
                    )
                )
            }
                .onEach { r -> handleVideoResult(r, chatId, tempId) }
                .launchIn(this)
        } else {
            ChatViewModel._fileUploadState.value = ChatViewModel.FileUploadState.Error("封面上传失败，将自动重试")
            // The retry gets the local cover path under "cover", where the send call puts the
            // uploaded URL.
            ChatViewModel.enqueueMediaUploadRetry(chatId, tempId, videoPath, MediaUploadQueue.FileType.VIDEO, quoteMsgId, mapOf("time" to duration, "cover" to cover))
        }
    } else {
        ChatViewModel._fileUploadState.value = ChatViewModel.FileUploadState.Error("视频上传失败，将自动重试")
        ChatViewModel.enqueueMediaUploadRetry(chatId, tempId, videoPath, MediaUploadQueue.FileType.VIDEO, quoteMsgId, mapOf("time" to duration, "cover" to cover))
    }
}
