package com.jalrozo.app.util

import android.content.Context

/**
 * Shorthand so any Context can show a toast without passing itself to AppToast.
 */
fun Context.appToast(message: String) {
    AppToast.show(this, message)
}

fun Context.appToastLong(message: String) {
    AppToast.showLong(this, message)
}
