/*
 * Packages recalling one message as a no-argument function; the chat type and the current user's
 * role are fixed when the option is built and passed unchanged to MessageActionUtils.recall.
 */
package com.jalrozo.app.ui.chat

import android.content.Context
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.util.MessageActionUtils

internal class RecallOption2(
    private val context: Context,
    private val currentMsg: ChatMsg,
    private val chatType: Int,
    private val currentUserRole: Int
) : () -> Unit {
    override fun invoke() {
        MessageActionUtils.recall(context, currentMsg, chatType, currentUserRole)
    }
}
