package com.jalrozo.app.ui.chatPageSet.group

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

/**
 * 为ViewBinding提供Activity的Lifecycle
 */
class GroupSetActivityViewBindingLifecycle(private val activity: FragmentActivity): ()-> Lifecycle {

    /**
     * Hands back the activity's own lifecycle each time it is called.
     */
    override fun invoke(): Lifecycle {
        return activity.lifecycle
    }
}
