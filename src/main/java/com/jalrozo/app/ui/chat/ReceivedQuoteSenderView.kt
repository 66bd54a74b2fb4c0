/*
 * Looks up tv_quote_sender under the holder's root on every call; null if not found.
 */
package com.jalrozo.app.ui.chat

import android.widget.TextView
import com.jalrozo.app.R

internal class ReceivedQuoteSenderView(private val holder: ChatAdapter.ReceivedViewHolder) : () -> TextView? {
    override fun invoke(): TextView? = holder.binding.root.findViewById(R.id.tv_quote_sender)
}
