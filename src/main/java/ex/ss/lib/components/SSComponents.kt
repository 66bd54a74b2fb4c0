/*
 * Holds the application context and the MMKVBuilder settings. Stores are opened by name through
 * openMMKV, which needs initialize() first because the context is lateinit.
 */
package ex.ss.lib.components

import android.content.Context
import android.content.SharedPreferences
import ex.ss.lib.components.mmkv.MMKVBuilder

/**
 * Entry of the components library. The key-value stores (mmkv) are kept in SharedPreferences, one
 * file per store name; the crypt key and root path given to initMMKV are kept with the settings.
 */
object SSComponents {

    private lateinit var context: Context

    internal val mmkvBuilder = MMKVBuilder()

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    fun initMMKV(block: MMKVBuilder.() -> Unit) {
        mmkvBuilder.apply(block)
    }

    /**
     * MODE_MULTI_PROCESS is deprecated, hence the suppression; it asks the framework to reload the
     * file from disk when the store is opened again.
     */
    @Suppress("DEPRECATION")
    internal fun openMMKV(name: String, multiProcess: Boolean): SharedPreferences =
        context.getSharedPreferences(name, if (multiProcess) Context.MODE_MULTI_PROCESS else Context.MODE_PRIVATE)
}
