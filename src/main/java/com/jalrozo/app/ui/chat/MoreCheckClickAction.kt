/*
 * Sends the received holder's current position to ChatAdapter.onMoreCheckClickEvent, if
 * registered.
 */
package com.jalrozo.app.ui.chat

// 更多检查
private class MoreCheckClickAction(
    private val holder: ChatAdapter.ReceivedViewHolder
) : () -> Unit {
    override fun invoke() {
        ChatAdapter.onMoreCheckClickEvent?.invoke(holder.position)
    }
}
