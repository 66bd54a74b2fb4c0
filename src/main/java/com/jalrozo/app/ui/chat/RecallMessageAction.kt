/*
 * Captures a message, the chat type and the current user's role so a later no-argument call passes
 * them to MessageActionUtils.recall.
 */
package com.jalrozo.app.ui.chat

import android.content.Context
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.util.MessageActionUtils

// 撤回消息
private class RecallMessageAction(
    private val context: Context,
    private val currentMsg: ChatMsg,
    private val chatType: Int,
    private val currentUserRole: Int
) : () -> Unit {
    override fun invoke() {
        MessageActionUtils.recall(context, currentMsg, chatType, currentUserRole)
    }
}
