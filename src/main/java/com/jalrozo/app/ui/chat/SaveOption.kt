/*
 * Packages saving one message as a no-argument function, so a menu can hold the action and run it
 * later through MessageActionUtils.
 */
package com.jalrozo.app.ui.chat

import android.content.Context
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.util.MessageActionUtils

internal class SaveOption(
    private val context: Context,
    private val currentMsg: ChatMsg
) : () -> Unit {
    override fun invoke() {
        MessageActionUtils.save(context, currentMsg)
    }
}
