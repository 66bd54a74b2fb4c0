package com.jalrozo.app.ui.chatPageSet.group

import android.content.Context
import androidx.fragment.app.FragmentActivity

/**
 * Supplies the held activity itself as the Context on every call.
 */
class ViewBindingContextProvider(private val activity: FragmentActivity) : () -> Context {
    override fun invoke(): Context = activity
}
