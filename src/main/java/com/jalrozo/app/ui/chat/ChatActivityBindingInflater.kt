/*
 * Turns a reflected static inflate method into a function from LayoutInflater to ViewBinding for
 * the chat screen.
 */
package com.jalrozo.app.ui.chat

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.jalrozo.app.databinding.ActivityChatBinding
import java.lang.reflect.Method

internal class ChatActivityBindingInflater(
    private val inflateMethod: Method
) : (LayoutInflater) -> ViewBinding {
    override fun invoke(inflater: LayoutInflater): ViewBinding {
        // The null receiver means the method must be static; a result that is not an
        // ActivityChatBinding throws ClassCastException.
        return inflateMethod.invoke(null, inflater) as ActivityChatBinding
    }
}
