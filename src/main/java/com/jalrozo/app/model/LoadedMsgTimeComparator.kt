/*
 * Sorts chat messages oldest first by comparing create_time values parsed to longs.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.ChatMsg

class LoadedMsgTimeComparator : Comparator<ChatMsg> {
    override fun compare(msg1: ChatMsg, msg2: ChatMsg): Int =
        compareValues(ChatViewModel.parseTimeToLong(msg1.create_time), ChatViewModel.parseTimeToLong(msg2.create_time))
}
