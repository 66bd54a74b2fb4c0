/*
 * Supplier that returns the sent-message binding's clSentCard container each time it is invoked.
 */
package com.jalrozo.app.ui.chat

import androidx.constraintlayout.widget.ConstraintLayout
import com.jalrozo.app.databinding.ItemMessageSentBinding

internal class SentCardLayout(
    private val binding: ItemMessageSentBinding
) : () -> ConstraintLayout {
    override fun invoke(): ConstraintLayout = binding.clSentCard
}
