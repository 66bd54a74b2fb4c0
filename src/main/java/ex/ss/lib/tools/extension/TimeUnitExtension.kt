/*
 * Turns counts into raw durations through TimeUnit, and splits a duration back into whole units.
 * formatTimeAndLess divides by unit.value and keeps the remainder, and formatTime keeps only the
 * quotient. toTime builds a colon-separated clock string by taking hours, then minutes, then
 * seconds from a running remainder.
 */
package ex.ss.lib.tools.extension

val Long.SECOND: Long get() = TimeUnit.SECOND.to(this)
val Long.MINUTE: Long get() = TimeUnit.MINUTE.to(this)
val Long.HOUR: Long get() = TimeUnit.HOUR.to(this)
val Long.DAY: Long get() = TimeUnit.DAY.to(this)
val Int.SECOND: Long get() = TimeUnit.SECOND.to(this)
val Int.MINUTE: Long get() = TimeUnit.MINUTE.to(this)
val Int.HOUR: Long get() = TimeUnit.HOUR.to(this)
val Int.DAY: Long get() = TimeUnit.DAY.to(this)

fun Long.formatTime(unit: TimeUnit): Int = this.formatTimeAndLess(unit).first.toInt()
fun Long.formatTimeAndLess(unit: TimeUnit): Pair<Int, Long> =
    when {
        // Example: with a unit.value of 60, 150 gives 2 to 30, and 45 gives 0 to 45.
        this < unit.value -> 0 to this
        else -> (this / unit.value).toInt() to (this - (this / unit.value) * unit.value)
    }

fun Long.toTime(showHour: Boolean = true, showMinute: Boolean = true, showSecond: Boolean = true): String {
    // Showing hours and seconds without minutes is rejected with the literal string "error".
    if (showSecond && !showMinute && showHour) {
        return "error"
    }
    var less = this
    val time = kotlin.run {
        val result = StringBuilder()
        if (showHour) {
            val h = less / TimeUnit.HOUR.value
            result.append(
                when {
                    // A zero or negative quotient prints "00" and leaves the remainder as it is.
                    // Larger counts are padded to two digits but never cut, so three-digit hours
                    // stay three digits.
                    h <= 0 -> "00"
                    else -> {
                        less -= h * TimeUnit.HOUR.value
                        h.toString().padStart(2, '0')
                    }
                }
            )
        }
        if (showMinute) {
            if (result.isNotEmpty()) {
                result.append(":")
            }
            val m = less / TimeUnit.MINUTE.value
            result.append(
                when {
                    m <= 0 -> "00"
                    else -> {
                        less -= m * TimeUnit.MINUTE.value
                        m.toString().padStart(2, '0')
                    }
                }
            )
        }
        if (showSecond) {
            if (result.isNotEmpty()) {
                result.append(":")
            }
            val s = less / TimeUnit.SECOND.value
            result.append(
                when {
                    s <= 0 -> "00"
                    else -> {
                        less - s * TimeUnit.SECOND.value
                        s.toString().padStart(2, '0')
                    }
                }
            )
        }
        result
    }
    return time.toString()
}
