/*
 * Returns a lambda that looks up the ll_quote_preview LinearLayout under the holder's root on each
 * call.
 */
package com.jalrozo.app.ui.chat

import android.widget.LinearLayout

import com.jalrozo.app.R

internal fun quotePreviewLayout(holder: ChatAdapter.SentViewHolder): () -> LinearLayout? =
    { holder.binding.root.findViewById<LinearLayout?>(R.id.ll_quote_preview) }
