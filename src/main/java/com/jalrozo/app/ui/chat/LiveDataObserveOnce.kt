/*
 * Delivers one LiveData value to a callback, then detaches it.
 */
package com.jalrozo.app.ui.chat

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: (T) -> Unit) {
    // An object rather than a lambda, so `this` names the observer to remove.
    observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            observer(value)
            removeObserver(this)
        }
    })
}
