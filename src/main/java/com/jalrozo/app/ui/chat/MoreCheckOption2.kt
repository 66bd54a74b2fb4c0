/*
 * Sends the holder's position to ChatAdapter's shared callback; the position is read when invoked,
 * and nothing happens while the callback is null.
 */
package com.jalrozo.app.ui.chat

internal class MoreCheckOption2(
    private val holder: ChatAdapter.SentViewHolder
) : () -> Unit {
    override fun invoke() {
        ChatAdapter.onMoreCheckClickEvent?.invoke(holder.position)
    }
}
