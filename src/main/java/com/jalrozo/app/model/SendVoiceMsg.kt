package com.jalrozo.app.model

import com.jalrozo.app.data.SendMsgRequest
import com.jalrozo.app.queue.MediaUploadQueue
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 发送语音消息。
 *
 * 先上传音频文件，拿到服务端 path 后再发送语音消息。
 */
internal suspend fun CoroutineScope.sendVoiceMsgBlock(chatId: String, voicePath: String, duration: Int, quoteMsgId: String?) {
    ChatViewModel.restoreChatIfDeleted(chatId)
    // When the upload fails, the retry queue uploads the recording again and then sends it, as
    // for images; there is no placeholder for voice.
    val url = ChatViewModel.uploadFile(File(voicePath)) ?: run {
        ChatViewModel._fileUploadState.value = ChatViewModel.FileUploadState.Error("语音上传失败，将自动重试")
        ChatViewModel.enqueueMediaUploadRetry(
            chatId = chatId,
            msgId = "temp_${System.currentTimeMillis()}",
            localPath = voicePath,
            fileType = MediaUploadQueue.FileType.AUDIO,
            quoteMsgId = quoteMsgId,
            extraContent = mapOf("time" to duration)
        )
        return
    }
    ChatViewModel.apiFlow { api ->
        api.sendMsg(
            SendMsgRequest(
                chatId,
                "audio",
                mapOf("path" to url, "time" to duration),
                quoteMsgId
            )
        )
    }
        .onEach { r ->
            if (r.isSuccess) {
                // The list only scrolls after the server accepts the message, because no local
                // placeholder exists for voice.
                ChatViewModel.triggerScrollToBottom()
            }
        }
        .launchIn(this)
}
