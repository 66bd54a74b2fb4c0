/*
 * Returns a lambda that reads the binding's clSentFile layout, possibly null, each time it is
 * invoked.
 */
package com.jalrozo.app.ui.chat

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalrozo.app.databinding.ItemMessageSentBinding

internal fun sentFileLayout36(binding: ItemMessageSentBinding): () -> ConstraintLayout? =
    { binding.clSentFile }
