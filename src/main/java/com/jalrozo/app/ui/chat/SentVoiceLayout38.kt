/*
 * Returns a lambda that reads the binding's clSentVoice layout, possibly null, each time it is
 * invoked.
 */
package com.jalrozo.app.ui.chat

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalrozo.app.databinding.ItemMessageSentBinding

internal fun sentVoiceLayout38(binding: ItemMessageSentBinding): () -> ConstraintLayout? =
    { binding.clSentVoice }
