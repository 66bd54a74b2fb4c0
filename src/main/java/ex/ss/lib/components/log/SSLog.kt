/*
 * Logs for the whole process. The debug flag and the optional printer are volatile, so settings
 * made on one thread are seen by loggers on other threads. Every d, w and e call goes through
 * log().
 */
package ex.ss.lib.components.log

import android.util.Log

/**
 * Logcat output follows debug(); the printer set with println() receives every line either way.
 */
object SSLog {

    @Volatile
    private var debug = true

    @Volatile
    private var printer: ((priority: Int, tag: String, msg: String) -> Unit)? = null

    fun debug(debug: Boolean) {
        this.debug = debug
    }

    fun println(printer: (priority: Int, tag: String, msg: String) -> Unit) {
        this.printer = printer
    }

    fun create(tag: String): ILogger = object : ILogger {
        override fun d(msg: String) = SSLog.d(tag, msg)

        override fun e(msg: String) = SSLog.e(tag, msg)
    }

    fun d(tag: String, msg: String) = log(Log.DEBUG, tag, msg)

    fun w(tag: String, msg: String) = log(Log.WARN, tag, msg)

    /**
     * A throwable is appended as its stack trace on a new line, so the printer receives it as part
     * of the message text.
     */
    fun e(tag: String, msg: String, throwable: Throwable? = null) =
        log(Log.ERROR, tag, if (throwable == null) msg else msg + "\n" + Log.getStackTraceString(throwable))

    private fun log(priority: Int, tag: String, msg: String) {
        if (debug) Log.println(priority, tag, msg)
        printer?.invoke(priority, tag, msg)
    }
}
