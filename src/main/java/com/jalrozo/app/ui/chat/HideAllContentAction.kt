/*
 * Callback that asks the captured sent-message view holder to hide all its content.
 */
package com.jalrozo.app.ui.chat

internal class HideAllContentAction(
    private val holder: ChatAdapter.SentViewHolder
) : () -> Unit {
    override fun invoke() {
        holder.hideAllContent()
    }
}
