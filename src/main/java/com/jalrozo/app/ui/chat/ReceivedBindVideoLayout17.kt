/*
 * Returns the binding's clVideoMessage each time it is invoked, as a no-argument supplier that can
 * yield null.
 */
package com.jalrozo.app.ui.chat

import androidx.constraintlayout.widget.ConstraintLayout
import com.jalrozo.app.databinding.ItemMessageReceivedBinding

internal class ReceivedBindVideoLayout17(private val binding: ItemMessageReceivedBinding) : () -> ConstraintLayout? {
    override fun invoke(): ConstraintLayout? = binding.clVideoMessage
}
