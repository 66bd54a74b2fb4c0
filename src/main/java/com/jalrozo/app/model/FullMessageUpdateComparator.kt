/*
 * Orders ChatMsg values oldest first by comparing create_time as parsed by
 * ChatViewModel.parseTimeToLong, with equal times comparing as 0.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.ChatMsg

/**
 * 按消息创建时间升序比较。
 */
internal class FullMessageUpdateComparator<T> : Comparator<ChatMsg> {
    override fun compare(o1: ChatMsg, o2: ChatMsg): Int {
        return compareValues(
            ChatViewModel.parseTimeToLong(o1.create_time),
            ChatViewModel.parseTimeToLong(o2.create_time)
        )
    }
}
