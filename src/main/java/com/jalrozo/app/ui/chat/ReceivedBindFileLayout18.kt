/*
 * Returns the binding's clFileMessage each time it is invoked, as a no-argument supplier that can
 * yield null.
 */
package com.jalrozo.app.ui.chat

import androidx.constraintlayout.widget.ConstraintLayout
import com.jalrozo.app.databinding.ItemMessageReceivedBinding

internal class ReceivedBindFileLayout18(private val binding: ItemMessageReceivedBinding) : () -> ConstraintLayout? {
    override fun invoke(): ConstraintLayout? = binding.clFileMessage
}
