/*
 * Orders chat messages by ascending create_time, each converted to a long by
 * ChatViewModel.parseTimeToLong.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.ChatMsg

class IncomingMsgTimeComparator : Comparator<ChatMsg> {
    override fun compare(msg1: ChatMsg, msg2: ChatMsg): Int =
        compareValues(ChatViewModel.parseTimeToLong(msg1.create_time), ChatViewModel.parseTimeToLong(msg2.create_time))
}
