package com.jalrozo.app.ui.chatPageSet.group

import android.content.Context

import androidx.fragment.app.FragmentActivity

/**
 * Supplies the activity itself as the Context on each call; GroupSetActivity and
 * GroupManageActivity both hand it to their ViewBindingDelegate.
 */
class ViewBindingContextProvider(private val activity: FragmentActivity) :
    Function0<Context> {

    override fun invoke(): Context {
        return activity
    }
}
