/*
 * Stateless mapper that returns the ChatMsg held by a chat list message item.
 */
package com.jalrozo.app.ui.chat

import com.jalrozo.app.data.ChatMsg

private object MsgItemToMatchingMsg : (ChatAdapter.ChatItem.MsgItem) -> ChatMsg {
    override fun invoke(it: ChatAdapter.ChatItem.MsgItem): ChatMsg = it.msg
}
