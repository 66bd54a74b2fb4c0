/*
 * Returns a lambda that looks up the send_text_effect view under the holder's root on each call.
 */
package com.jalrozo.app.ui.chat

import android.view.View

import com.jalrozo.app.R

internal fun sentTextEffectView(holder: ChatAdapter.SentViewHolder): () -> View? =
    { holder.binding.root.findViewById<View>(R.id.send_text_effect) }
