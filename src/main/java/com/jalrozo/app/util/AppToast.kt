/*
 * Shows short or long toasts from any thread. post() shows the toast directly when already on the
 * main looper, and otherwise queues it on a main-thread Handler. initialize() must run before the
 * one-argument show(), which uses the stored application context, while the Context extensions
 * pass their own context.
 */
package com.jalrozo.app.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Toasts from anywhere: shown on the main thread, with the application context unless one is given.
 */
object AppToast {
    /**
     * Stays unset until initialize() is called, so calling show(text) before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private val mainHandler = Handler(Looper.getMainLooper())

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    fun show(text: String) = show(context, text)

    fun show(context: Context, text: String) = post(context, text, Toast.LENGTH_SHORT)

    fun showLong(context: Context, text: String) = post(context, text, Toast.LENGTH_LONG)

    private fun post(context: Context, text: String, duration: Int) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show()
        } else {
            mainHandler.post { Toast.makeText(context, text, duration).show() }
        }
    }
}

fun Context.appToast(message: String) {
    AppToast.show(this, message)
}

fun Context.appToastLong(message: String) {
    AppToast.showLong(this, message)
}
