/*
 * Orders messages oldest first by parsed create_time; sortedBy keeps equal times in input order.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.ChatMsg

fun sortByCreateTime(messages: Iterable<ChatMsg>): List<ChatMsg> =
    messages.sortedBy { ChatViewModel.parseTimeToLong(it.create_time) }
