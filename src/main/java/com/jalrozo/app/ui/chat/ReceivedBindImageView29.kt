/*
 * Searches clImageMessage for iv_image_content on every invoke, returning null when the layout is
 * null or the view missing.
 */
package com.jalrozo.app.ui.chat

import android.widget.ImageView
import com.jalrozo.app.R
import com.jalrozo.app.databinding.ItemMessageReceivedBinding

internal class ReceivedBindImageView29(private val binding: ItemMessageReceivedBinding) : () -> ImageView? {
    override fun invoke(): ImageView? = binding.clImageMessage?.findViewById(R.id.iv_image_content)
}
