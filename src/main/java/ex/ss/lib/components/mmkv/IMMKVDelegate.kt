/*
 * Subclasses name their store; mmkv is a getter, so each property access opens the store through
 * SSComponents again instead of keeping a reference.
 */
package ex.ss.lib.components.mmkv

import android.content.SharedPreferences
import ex.ss.lib.components.SSComponents

/**
 * One store per mmkvName(), opened through the current context; properties are declared with MMKVDelegate.
 */
abstract class IMMKVDelegate {
    abstract fun mmkvName(): String

    open fun openMultiProcessMode(): Boolean = false

    internal val mmkv: SharedPreferences get() = SSComponents.openMMKV(mmkvName(), openMultiProcessMode())
}
