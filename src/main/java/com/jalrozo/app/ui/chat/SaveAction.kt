/*
 * Wraps saving one chat message as a no-argument callback that calls MessageActionUtils.save with
 * the captured context.
 */
package com.jalrozo.app.ui.chat

import android.content.Context
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.util.MessageActionUtils

// 保存
private class SaveAction(
    private val context: Context,
    private val currentMsg: ChatMsg
) : () -> Unit {
    override fun invoke() {
        MessageActionUtils.save(context, currentMsg)
    }
}
