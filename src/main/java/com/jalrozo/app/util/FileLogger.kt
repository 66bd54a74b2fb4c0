/*
 * Appends time-stamped lines to per-name log files. initialize must set the log folder before any
 * write, since logDir is lateinit and an earlier write throws.
 */
package com.jalrozo.app.util

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Log files under filesDir/logs, one per name; each line is prefixed with its time.
 */
object FileLogger {
    private lateinit var logDir: File

    /** The app's own log: filesDir/logs/app.log. */
    val app by lazy { LogFile("app") }

    fun initialize(context: Context) {
        logDir = File(context.filesDir, "logs").apply { mkdirs() }
    }

    class LogFile(private val name: String) {
        private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

        /**
         * The lock is per LogFile instance and also guards that instance's own SimpleDateFormat.
         * Each write opens, appends to and closes the file.
         */
        @Synchronized
        fun write(line: String) {
            val message = LogMessage(line, System.currentTimeMillis())
            File(logDir, "$name.log").appendText("${timeFormat.format(Date(message.time))} ${message.msg}\n")
        }
    }
}
