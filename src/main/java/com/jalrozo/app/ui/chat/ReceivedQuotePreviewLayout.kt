/*
 * Searches the holder's root view for ll_quote_preview each time, returning null if it is missing.
 */
package com.jalrozo.app.ui.chat

import android.widget.LinearLayout
import com.jalrozo.app.R

internal class ReceivedQuotePreviewLayout(private val holder: ChatAdapter.ReceivedViewHolder) : () -> LinearLayout? {
    override fun invoke(): LinearLayout? = holder.binding.root.findViewById(R.id.ll_quote_preview)
}
