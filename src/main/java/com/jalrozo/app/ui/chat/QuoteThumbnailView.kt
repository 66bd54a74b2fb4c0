/*
 * Returns a lambda that looks up the iv_quote_thumbnail ImageView under the holder's root on each
 * call.
 */
package com.jalrozo.app.ui.chat

import android.widget.ImageView

import com.jalrozo.app.R

internal fun quoteThumbnailView(holder: ChatAdapter.SentViewHolder): () -> ImageView? =
    { holder.binding.root.findViewById<ImageView?>(R.id.iv_quote_thumbnail) }
