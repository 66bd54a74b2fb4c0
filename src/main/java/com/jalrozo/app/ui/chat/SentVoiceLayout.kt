/*
 * Supplier that returns the sent-message binding's clSentVoice container each time it is invoked.
 */
package com.jalrozo.app.ui.chat

import androidx.constraintlayout.widget.ConstraintLayout
import com.jalrozo.app.databinding.ItemMessageSentBinding

/**
 * 已发语音项布局
 */
internal class SentVoiceLayout(
    private val binding: ItemMessageSentBinding
) : () -> ConstraintLayout {
    override fun invoke(): ConstraintLayout = binding.clSentVoice
}
