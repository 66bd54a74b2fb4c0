/*
 * Returns a lambda that reads the binding's clSentVideo layout, possibly null, each time it is
 * invoked.
 */
package com.jalrozo.app.ui.chat

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalrozo.app.databinding.ItemMessageSentBinding

internal fun hideAllVideoLayout(binding: ItemMessageSentBinding): () -> ConstraintLayout? =
    { binding.clSentVideo }
