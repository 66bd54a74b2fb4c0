/*
 * Supplier of the binding's clSentImage container for sent messages; its result may be null.
 */
package com.jalrozo.app.ui.chat

import androidx.constraintlayout.widget.ConstraintLayout
import com.jalrozo.app.databinding.ItemMessageSentBinding

internal class SentImageLayout(
    private val binding: ItemMessageSentBinding
) : () -> ConstraintLayout? {
    override fun invoke(): ConstraintLayout? {
        return binding.clSentImage
    }
}
