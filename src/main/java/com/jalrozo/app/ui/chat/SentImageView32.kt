/*
 * Returns a lambda that looks up iv_sent_image inside clSentImage on each call. It yields null
 * when that layout is null.
 */
package com.jalrozo.app.ui.chat

import android.widget.ImageView

import com.jalrozo.app.R
import com.jalrozo.app.databinding.ItemMessageSentBinding

internal fun sentImageView32(binding: ItemMessageSentBinding): () -> ImageView? =
    { binding.clSentImage?.findViewById<ImageView>(R.id.iv_sent_image) }
