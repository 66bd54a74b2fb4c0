/*
 * Finds iv_bubble_arrow under the holder's root, typed as a plain View, null if absent.
 */
package com.jalrozo.app.ui.chat

import android.view.View
import com.jalrozo.app.R

internal class ReceivedTextEffectArrowView(private val holder: ChatAdapter.ReceivedViewHolder) : () -> View? {
    override fun invoke(): View? = holder.binding.root.findViewById(R.id.iv_bubble_arrow)
}
