/*
 * Supplies the wrapped activity itself as a Context through a no-argument function.
 */
package com.jalrozo.app.ui.chat

import android.content.Context
import androidx.fragment.app.FragmentActivity

internal class ChatActivityContextProvider(
    private val activity: FragmentActivity
) : () -> Context {
    override fun invoke(): Context = activity
}
