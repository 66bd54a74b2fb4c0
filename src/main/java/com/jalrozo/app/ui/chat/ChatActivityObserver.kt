/*
 * Adapts a plain function into a LiveData Observer that passes each new value straight through.
 */
package com.jalrozo.app.ui.chat

import androidx.lifecycle.Observer

internal class ChatActivityObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        function(t)
    }

    /**
     * Two wrappers of the same function compare equal, and hashCode matches, so lookups by
     * observer treat them as one.
     */
    override fun equals(other: Any?): Boolean {
        return other is ChatActivityObserver && function == other.function
    }

    override fun hashCode(): Int = function.hashCode()
}
