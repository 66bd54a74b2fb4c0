/*
 * Delegates a property to the owner's SharedPreferences. On read, the KClass chooses the typed
 * getter; on write, the value's runtime type chooses the putter. The property name is the key, so
 * renaming a property reads a different stored value.
 */
package ex.ss.lib.components.mmkv

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * Reads and writes one value of the owner's store, keyed by the property name. Types: String,
 * Boolean, Int, Long.
 */
class MMKVDelegate<T : Any>(private val clazz: KClass<T>, private val default: T) :
    ReadWriteProperty<IMMKVDelegate, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: IMMKVDelegate, property: KProperty<*>): T {
        val mmkv = thisRef.mmkv
        // Any other class throws IllegalArgumentException on every read.
        return when (clazz) {
            String::class -> mmkv.getString(property.name, default as String)
            Boolean::class -> mmkv.getBoolean(property.name, default as Boolean)
            Int::class -> mmkv.getInt(property.name, default as Int)
            Long::class -> mmkv.getLong(property.name, default as Long)
            else -> throw IllegalArgumentException("Unsupported type: $clazz")
        } as T
    }

    override fun setValue(thisRef: IMMKVDelegate, property: KProperty<*>, value: T) {
        val editor = thisRef.mmkv.edit()
        when (value) {
            is String -> editor.putString(property.name, value)
            is Boolean -> editor.putBoolean(property.name, value)
            is Int -> editor.putInt(property.name, value)
            is Long -> editor.putLong(property.name, value)
            else -> throw IllegalArgumentException("Unsupported type: $clazz")
        }
        // commit writes synchronously on the calling thread before setValue returns.
        editor.commit()
    }
}
