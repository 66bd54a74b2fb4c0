/*
 * Wraps copying one chat message as a no-argument callback that calls MessageActionUtils.copyText
 * with the captured context.
 */
package com.jalrozo.app.ui.chat

import android.content.Context
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.util.MessageActionUtils

// 复制
private class CopyTextAction(
    private val context: Context,
    private val currentMsg: ChatMsg
) : () -> Unit {
    override fun invoke() {
        MessageActionUtils.copyText(context, currentMsg)
    }
}
