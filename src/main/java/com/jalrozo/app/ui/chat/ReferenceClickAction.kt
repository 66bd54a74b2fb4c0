/*
 * Hands the captured message to ChatAdapter.onReferenceClickEvent; nothing happens while that
 * listener is null.
 */
package com.jalrozo.app.ui.chat

import com.jalrozo.app.data.ChatMsg

/**
 * 引用消息点击动作类
 */
private class ReferenceClickAction(
    private val currentMsg: ChatMsg
) : () -> Unit {
    override fun invoke(): Unit {
        ChatAdapter.onReferenceClickEvent?.invoke(currentMsg)
    }
}
