/*
 * Holds a message with chat type and current user role, and hands all of them plus context to
 * MessageActionUtils.recall when invoked.
 */
package com.jalrozo.app.ui.chat

import android.content.Context
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.util.MessageActionUtils

// 撤回
private class RecallMessageOption(
    private val context: Context,
    private val currentMsg: ChatMsg,
    private val chatType: Int,
    private val currentUserRole: Int
) : () -> Unit {
    override fun invoke() {
        MessageActionUtils.recall(context, currentMsg, chatType, currentUserRole)
    }
}
