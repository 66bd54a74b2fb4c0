/*
 * Orders chats newest first by parsing each update_time to a long.
 */
package com.jalrozo.app.repo

import com.jalrozo.app.data.ChatItem

/**
 * 按更新时间降序排序的比较器
 */
class UpdateTimeDescendingComparator : Comparator<ChatItem> {
    override fun compare(o1: ChatItem, o2: ChatItem): Int {
        // o2 comes before o1 here, which turns ascending order into descending.
        return compareValues(
            ChatRepository.parseTimeToLong(o2.update_time),
            ChatRepository.parseTimeToLong(o1.update_time)
        )
    }
}
