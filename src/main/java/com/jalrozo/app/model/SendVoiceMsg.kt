package com.jalrozo.app.model

import com.jalrozo.app.data.SendMsgRequest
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
    // When the upload fails, the function returns without a placeholder, retry or error state, so
    // the voice message is dropped silently.
    val url = ChatViewModel.uploadFile(File(voicePath)) ?: return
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
