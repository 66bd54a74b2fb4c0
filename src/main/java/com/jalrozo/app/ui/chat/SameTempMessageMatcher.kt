/*
 * Predicate telling whether message it is the server copy of msg, the temporary message created at
 * tempTimestamp: it needs a non-temp id, a create_time within 30 seconds, the same user_id and
 * type, and equal type-specific content.
 */
package com.jalrozo.app.ui.chat

import com.jalrozo.app.data.ChatMsg
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs

/**
 * 检查两条消息是否是同一个临时消息
 * @param tempTimestamp 临时消息的时间戳
 * @param msg 当前消息
 */
private class SameTempMessageMatcher(
    private val tempTimestamp: Long,
    private val msg: ChatMsg
) : (ChatMsg) -> Boolean {
    override fun invoke(it: ChatMsg): Boolean {
        // An id starting with temp_ fails at once, so the date parse is skipped.
        val isSameMessage = !it.id.startsWith("temp_") &&
                run {
                    // 时间解析失败时按 0 处理
                    val serverTimestamp = try {
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                            .parse(it.create_time)?.time ?: 0L
                    } catch (e: Exception) {
                        // Any parse exception, like a null result, gives 0, which matches only a
                        // tempTimestamp of at most 30000.
                        0L
                    }
                    // Example: tempTimestamp 1000000 against parsed 1025000 differs by 25000 ms
                    // and passes; text compares text, file compares name, media compares path,
                    // other types never match.
                    abs(serverTimestamp - tempTimestamp) <= 30000 && // 前后30秒内
                            it.user_id == msg.user_id &&
                            it.type == msg.type &&
                            when (msg.type) {
                                "text" -> it.content["text"] as? String == msg.content["text"] as? String
                                "image" -> it.content["path"] as? String == msg.content["path"] as? String
                                "audio" -> it.content["path"] as? String == msg.content["path"] as? String
                                "file" -> it.content["name"] as? String == msg.content["name"] as? String
                                "video" -> it.content["path"] as? String == msg.content["path"] as? String
                                else -> false
                            }
                }
        return isSameMessage
    }
}
