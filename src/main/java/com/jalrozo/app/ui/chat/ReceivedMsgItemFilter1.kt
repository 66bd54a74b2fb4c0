/*
 * True only for ChatItem.MsgItem instances; null and any other item give false.
 */
package com.jalrozo.app.ui.chat

object ReceivedMsgItemFilter1 : (Any?) -> Boolean {
    override fun invoke(item: Any?): Boolean = item is ChatAdapter.ChatItem.MsgItem
}
