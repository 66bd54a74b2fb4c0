/*
 * Picks the shortest time pattern that still identifies a message's day. Both times are compared
 * in the device's default calendar and time zone.
 */
package com.jalrozo.app.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 聊天时间分隔条的时间格式
 */
object ChatTimeUtils {

    /**
     * [timestamp] is in milliseconds. Today shows "HH:mm", an earlier day of this year "MM-dd HH:mm",
     * an earlier year "yyyy-MM-dd HH:mm".
     */
    fun formatMessageTime(timestamp: Long): String {
        val now = Calendar.getInstance()
        val time = Calendar.getInstance().apply { timeInMillis = timestamp }
        val sameYear = now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
        val pattern = when {
            // Day of year is compared only when the years match, so the same day number in another
            // year falls to the full pattern.
            sameYear && now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR) -> "HH:mm"
            sameYear -> "MM-dd HH:mm"
            else -> "yyyy-MM-dd HH:mm"
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timestamp))
    }
}
