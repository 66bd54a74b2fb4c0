/*
 * Defers the holder's hideAllContent call until invoke runs, once per invoke.
 */
package com.jalrozo.app.ui.chat

internal class ReceivedBindHideAllContent14(private val receiver: ChatAdapter.ReceivedViewHolder) : () -> Unit {
    override fun invoke() = receiver.hideAllContent()
}
