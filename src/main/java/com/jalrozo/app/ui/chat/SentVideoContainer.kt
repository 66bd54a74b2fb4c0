/*
 * Supplier that returns the sent-message binding's clSentVideo container, read fresh on every
 * call.
 */
package com.jalrozo.app.ui.chat

import androidx.constraintlayout.widget.ConstraintLayout
import com.jalrozo.app.databinding.ItemMessageSentBinding

internal class SentVideoContainer(
    private val binding: ItemMessageSentBinding
) : () -> ConstraintLayout {
    override fun invoke(): ConstraintLayout {
        return binding.clSentVideo
    }
}
