/*
 * Passes the captured message to ChatAdapter.onReferenceClickEvent when a listener is registered.
 */
package com.jalrozo.app.ui.chat

import com.jalrozo.app.data.ChatMsg

// 引用
private class ReferenceJumpAction(
    private val currentMsg: ChatMsg
) : () -> Unit {
    override fun invoke() {
        ChatAdapter.onReferenceClickEvent?.invoke(currentMsg)
    }
}
