/*
 * Looks up iv_sent_image inside clSentImage on each call, returning null when the container or
 * view is absent.
 */
package com.jalrozo.app.ui.chat

import android.widget.ImageView
import com.jalrozo.app.R
import com.jalrozo.app.databinding.ItemMessageSentBinding

internal class SentImageViewProvider(
    private val binding: ItemMessageSentBinding
) : () -> ImageView? {
    override fun invoke(): ImageView? {
        return binding.clSentImage?.findViewById(R.id.iv_sent_image)
    }
}
