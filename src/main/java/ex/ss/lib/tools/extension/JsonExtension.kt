/*
 * Carries any value through an Android Bundle as Gson JSON under one fixed key; toBundle writes it
 * and fromBundle reads it back.
 */
package ex.ss.lib.tools.extension

import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.gson.Gson

fun <T> T.toBundle(): Bundle =
    kotlin.runCatching {
        // A null receiver or a failed serialization both give an empty Bundle.
        this?.let { bundleOf("any.to.bundle" to JsonExtension.gson.toJson(this)) } ?: bundleOf()
    }.getOrElse { bundleOf() }

inline fun <reified T> Class<T>.fromBundle(bundle: Bundle?): T? {
    val value = bundle?.getString("any.to.bundle", null)
    // A null bundle, a missing key or unparsable JSON all yield null.
    return value?.let { kotlin.runCatching {
        JsonExtension.gson.fromJson(value, T::class.java)
    }.getOrNull() }
}

/**
 * The Gson instance shared by these JSON helpers.
 */
object JsonExtension {
    val gson: Gson = Gson()
}
