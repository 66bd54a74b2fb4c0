/*
 * Holds the application context used by library helpers such as the dp extension; initialize()
 * must run first, since reading the lateinit context earlier throws.
 */
package ex.ss.lib.base

import android.content.Context
import ex.ss.lib.base.view.ImmersiveStatusBarHolder

/**
 * Entry of the base library.
 */
object SSBase {

    internal lateinit var context: Context

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * Whether ImmersiveStatusBarHolder views take the status bar height.
     */
    fun setImmersiveStatusBar(immersive: Boolean) {
        ImmersiveStatusBarHolder.immersiveBar = immersive
    }
}
