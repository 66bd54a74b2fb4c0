/*
 * Supplier of the sent-message binding's clSentImage container; callers must handle a null result.
 */
package com.jalrozo.app.ui.chat

import androidx.constraintlayout.widget.ConstraintLayout
import com.jalrozo.app.databinding.ItemMessageSentBinding

internal class SentImageContainer(
    private val binding: ItemMessageSentBinding
) : () -> ConstraintLayout? {
    override fun invoke(): ConstraintLayout? {
        return binding.clSentImage
    }
}
