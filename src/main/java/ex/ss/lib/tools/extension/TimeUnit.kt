/*
 * Converts counts of seconds, minutes, hours or days into milliseconds.
 */
package ex.ss.lib.tools.extension

/**
 * Time units in milliseconds; to(n) gives n units in milliseconds.
 */
enum class TimeUnit(val value: Long) {
    SECOND(1000L),
    MINUTE(60 * 1000L),
    HOUR(60 * 60 * 1000L),
    DAY(24 * 60 * 60 * 1000L);

    fun to(count: Long): Long = count * value

    /**
     * An Int count times a Long value gives a Long: DAY.to(30) is 2,592,000,000, which is past the
     * Int range.
     */
    fun to(count: Int): Long = count * value
}
