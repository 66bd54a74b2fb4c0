package com.jalrozo.app.ui.chat

/**
 * Defers hiding all content views until invoked, not when constructed.
 */
private class ReceivedBindHideAllContent14(private val receiver: ChatAdapter.ReceivedViewHolder) : () -> Unit {
    override fun invoke() = receiver.hideAllContent()
}
