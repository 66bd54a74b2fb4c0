/*
 * Returns a lambda that looks up the tv_quote_content TextView under the holder's root on each
 * call.
 */
package com.jalrozo.app.ui.chat

import android.widget.TextView

import com.jalrozo.app.R

internal fun quoteContentView(holder: ChatAdapter.SentViewHolder): () -> TextView? =
    { holder.binding.root.findViewById<TextView?>(R.id.tv_quote_content) }
