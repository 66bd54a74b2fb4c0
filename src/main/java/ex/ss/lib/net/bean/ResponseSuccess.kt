/*
 * Success record pairing a code and message with the payload; create only forwards to the
 * constructor.
 */
package ex.ss.lib.net.bean

data class ResponseSuccess<T>(
        val code: Int = 0,
        val msg: String = "",
        val data: T) {

    companion object {
        fun <T> create(code: Int, msg: String, data: T): ResponseSuccess<T> = ResponseSuccess(code, msg, data)
    }
}
