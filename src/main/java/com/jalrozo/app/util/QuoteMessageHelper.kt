/*
 * Builds the two parts of a reply-quote preview from a ChatMsg: a display name for its sender and
 * a one-line summary chosen by the message type string.
 */
package com.jalrozo.app.util

import com.jalrozo.app.data.ChatMsg

/**
 * 引用回复预览：被引用消息的发送者名称和内容摘要（与聊天列表中引用块的规则相同）
 */
object QuoteMessageHelper {

    /**
     * A blank remark falls back to the nickname, and a missing user to "用户".
     */
    fun getSenderName(msg: ChatMsg): String {
        val user = msg.user ?: return "用户"
        return user.remark.takeIf { it.isNotBlank() } ?: user.nickname
    }

    /**
     * Text shows itself; other types are reduced to a bracketed label, unknown types to "[消息]".
     */
    fun formatQuotePreview(msg: ChatMsg): String {
        // A text message without a "text" entry gives an empty string; a file keeps its "name"
        // after the label, so a file named a.pdf shows "[文件] a.pdf", and a nameless one shows
        // "[文件] 文件".
        return when (msg.type) {
            "text" -> msg.content["text"]?.toString() ?: ""
            "image" -> "[图片]"
            "video" -> "[视频]"
            "audio" -> "[语音]"
            "file" -> "[文件] ${msg.content["name"]?.toString() ?: "文件"}"
            "user" -> "[个人名片]"
            "group" -> "[群名片]"
            else -> "[消息]"
        }
    }
}
