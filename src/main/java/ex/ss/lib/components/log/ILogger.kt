/*
 * Each call is forwarded to SSLog with the bound tag.
 */
package ex.ss.lib.components.log

/**
 * A logger bound to one tag, made by SSLog.create.
 */
interface ILogger {
    fun d(msg: String)

    fun e(msg: String)
}
