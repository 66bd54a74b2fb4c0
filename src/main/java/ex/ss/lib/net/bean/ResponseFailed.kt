/*
 * Failure record with a code, an optional message and an optional cause; create(throwable) uses
 * code -1, and a null message becomes the text "null".
 */
package ex.ss.lib.net.bean

data class ResponseFailed(
        val code: Int = 0,
        val msg: String? = null,
        val e: Throwable? = null) {

    companion object {
        fun create(code: Int, msg: String?): ResponseFailed = ResponseFailed(code, msg)

        fun create(throwable: Throwable): ResponseFailed = ResponseFailed(-1, throwable.message.toString(), throwable)
    }
}
