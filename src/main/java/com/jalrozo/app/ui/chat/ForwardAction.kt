/*
 * Wraps forwarding one chat message as a no-argument callback that calls
 * MessageActionUtils.forward with the captured context.
 */
package com.jalrozo.app.ui.chat

import android.content.Context
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.util.MessageActionUtils

// 转发
private class ForwardAction(
    private val context: Context,
    private val currentMsg: ChatMsg
) : () -> Unit {
    override fun invoke() {
        MessageActionUtils.forward(context, currentMsg)
    }
}
