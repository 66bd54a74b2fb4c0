/*
 * Gives back binding.clImageMessage whenever invoked, reading it fresh each time, so callers must
 * handle null.
 */
package com.jalrozo.app.ui.chat

import androidx.constraintlayout.widget.ConstraintLayout
import com.jalrozo.app.databinding.ItemMessageReceivedBinding

internal class ReceivedHideImageLayout(private val binding: ItemMessageReceivedBinding) : () -> ConstraintLayout? {
    override fun invoke(): ConstraintLayout? = binding.clImageMessage
}
