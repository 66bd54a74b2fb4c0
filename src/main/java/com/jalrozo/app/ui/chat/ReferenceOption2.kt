/*
 * Hands the stored message to ChatAdapter's shared reference callback when invoked, and does
 * nothing while that callback is null.
 */
package com.jalrozo.app.ui.chat

import com.jalrozo.app.data.ChatMsg

internal class ReferenceOption2(
    private val currentMsg: ChatMsg
) : () -> Unit {
    override fun invoke() {
        ChatAdapter.onReferenceClickEvent?.invoke(currentMsg)
    }
}
