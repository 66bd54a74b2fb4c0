/*
 * Exposes the activity's Lifecycle through a no-argument function, read again on each call.
 */
package com.jalrozo.app.ui.chat

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

internal class ChatActivityLifecycleProvider(
    private val activity: FragmentActivity
) : () -> Lifecycle {
    override fun invoke(): Lifecycle = activity.lifecycle
}
