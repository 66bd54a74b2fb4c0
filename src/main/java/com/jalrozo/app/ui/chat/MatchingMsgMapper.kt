/*
 * Unwraps a chat list message item into the ChatMsg it carries.
 */
package com.jalrozo.app.ui.chat

import com.jalrozo.app.data.ChatMsg

internal val matchingMsgMapper: (ChatAdapter.ChatItem.MsgItem) -> ChatMsg =
    { it.msg }
