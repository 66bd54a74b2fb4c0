/*
 * Looks up iv_image_content only inside clImageMessage on each call, giving null if that layout is
 * null or lacks it.
 */
package com.jalrozo.app.ui.chat

import android.widget.ImageView
import com.jalrozo.app.R
import com.jalrozo.app.databinding.ItemMessageReceivedBinding

internal class ReceivedBindImageView16(private val binding: ItemMessageReceivedBinding) : () -> ImageView? {
    override fun invoke(): ImageView? = binding.clImageMessage?.findViewById(R.id.iv_image_content)
}
