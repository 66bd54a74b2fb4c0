/*
 * Maps integer codes to chat types; fromValue returns null for unknown codes.
 */
package com.jalrozo.app.data

import androidx.annotation.Keep

@Keep
enum class ChatType(val value: Int) {
    SYSTEM(1),
    PRIVATE(2),
    GROUP(3);

    companion object {
        fun fromValue(value: Int): ChatType? {
            return entries.find { it.value == value }
        }
    }
}
