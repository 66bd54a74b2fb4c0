/*
 * Passes the received holder's position, read at call time, to ChatAdapter.onMoreCheckClickEvent
 * when set.
 */
package com.jalrozo.app.ui.chat

/**
 * 更多检查动作类
 */
internal class MoreCheckAction(
    private val holder: ChatAdapter.ReceivedViewHolder
) : () -> Unit {
    override fun invoke(): Unit {
        ChatAdapter.onMoreCheckClickEvent?.invoke(holder.position)
    }
}
