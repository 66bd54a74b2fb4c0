/*
 * Resolves iv_quote_thumbnail from the holder's root view on each invoke, yielding null when the
 * layout has no such view.
 */
package com.jalrozo.app.ui.chat

import android.widget.ImageView
import com.jalrozo.app.R

// ========== 引用预览：View 引用 ==========

internal class ReceivedQuoteThumbnailView(private val holder: ChatAdapter.ReceivedViewHolder) : () -> ImageView? {
    override fun invoke(): ImageView? = holder.binding.root.findViewById(R.id.iv_quote_thumbnail)
}
