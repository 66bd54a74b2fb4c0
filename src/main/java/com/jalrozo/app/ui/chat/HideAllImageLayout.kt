/*
 * Returns a lambda that reads the binding's clSentImage layout, possibly null, each time it is
 * invoked.
 */
package com.jalrozo.app.ui.chat

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalrozo.app.databinding.ItemMessageSentBinding

internal fun hideAllImageLayout(binding: ItemMessageSentBinding): () -> ConstraintLayout? =
    { binding.clSentImage }
