/*
 * Reads clReceiveCard from the held binding on each call and hands it back, null included.
 */
package com.jalrozo.app.ui.chat

import androidx.constraintlayout.widget.ConstraintLayout
import com.jalrozo.app.databinding.ItemMessageReceivedBinding

internal class ReceivedBindCardLayout36(private val binding: ItemMessageReceivedBinding) : () -> ConstraintLayout? {
    override fun invoke(): ConstraintLayout? = binding.clReceiveCard
}
