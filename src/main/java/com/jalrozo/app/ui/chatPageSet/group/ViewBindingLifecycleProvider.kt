package com.jalrozo.app.ui.chatPageSet.group

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

/**
 * Returns the activity's lifecycle at call time rather than a stored reference.
 */
class ViewBindingLifecycleProvider(private val activity: FragmentActivity) :
    Function0<Lifecycle> {

    override fun invoke(): Lifecycle {
        return activity.lifecycle
    }
}
