package ex.ss.lib.components.mmkv

import android.content.SharedPreferences
import ex.ss.lib.components.SSComponents

/**
 * One store per mmkvName(), opened on first use; properties are declared with MMKVDelegate.
 */
abstract class IMMKVDelegate {
    abstract fun mmkvName(): String

    open fun openMultiProcessMode(): Boolean = false

    internal val mmkv: SharedPreferences by lazy { SSComponents.openMMKV(mmkvName(), openMultiProcessMode()) }
}
