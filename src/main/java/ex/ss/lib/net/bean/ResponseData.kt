/*
 * Holds either a success payload or a failure behind a status flag. The companion factories always
 * pair SUCCESS with a ResponseSuccess and FAILED with a ResponseFailed. Callers either chain the
 * suspend onSuccess/onFailed handlers or read the data, failed, code and msg accessors. Each
 * handler or accessor checks both the status and the runtime type of item. So a mismatched pair
 * yields null, 0 or "", or an exception from getSuccess, rather than a wrong value.
 */
package ex.ss.lib.net.bean

data class ResponseData<T>(
        private val status: STATUS,
        private val item: Any?) {

    /**
     * Invokes call with the payload only when the status is SUCCESS and item is a ResponseSuccess;
     * returning this lets onFailed be chained after it.
     */
    suspend fun onSuccess(call: suspend ((T) -> Unit)): ResponseData<T> {
        if (status == STATUS.SUCCESS) {
            if (item is ResponseSuccess<*>) {
                // The cast to T is unchecked because of type erasure, so a payload of the wrong
                // type only fails where the caller uses it.
                call(item.data as T)
            }
        }
        return this
    }

    suspend fun onFailed(call: suspend ((ResponseFailed) -> Unit)): ResponseData<T> {
        if (status == STATUS.FAILED) {
            if (item is ResponseFailed) {
                call(item)
            }
        }
        return this
    }

    fun isSuccess(): Boolean = status == STATUS.SUCCESS

    /**
     * The property and isSuccess() would both compile to a JVM method named isSuccess, so the
     * getter is renamed to getIsSuccess to avoid the clash.
     */
    @get:JvmName("getIsSuccess")
    val isSuccess: Boolean get() = status == STATUS.SUCCESS

    fun isFailed(): Boolean = status == STATUS.FAILED

    /**
     * Null when the response failed; check isSuccess first.
     */
    val data: T?
        get() {
            if (status == STATUS.SUCCESS) {
                if (item is ResponseSuccess<*>) {
                    return item.data as T
                }
            }
            return null
        }

    fun getSuccess(): ResponseSuccess<T> {
        if (status == STATUS.SUCCESS) {
            if (item is ResponseSuccess<*>) {
                return item as ResponseSuccess<T>
            }
        }
        // Reached on FAILED status, or if item is not a ResponseSuccess.
        throw Exception("Unknown Error!!!")
    }

    /**
     * Null when the response succeeded.
     */
    val failed: ResponseFailed?
        get() {
            if (status == STATUS.FAILED) {
                if (item is ResponseFailed) {
                    return item
                }
            }
            return null
        }

    /** The server's (or the failure's) code. */
    val code: Int
        get() = when (item) {
            is ResponseSuccess<*> -> item.code
            is ResponseFailed -> item.code
            else -> 0
        }

    /** The server's (or the failure's) message; empty when there is none. */
    val msg: String
        get() = when (item) {
            is ResponseSuccess<*> -> item.msg
            is ResponseFailed -> item.msg ?: ""
            else -> ""
        }

    enum class STATUS {
        SUCCESS, FAILED
    }

    companion object {
        /**
         * Uses code 200 and an empty message by default.
         */
        fun <T> success(item: T): ResponseData<T> = ResponseData(STATUS.SUCCESS, ResponseSuccess.create(200, "", item))

        fun <T> success(code: Int, msg: String, item: T): ResponseData<T> = ResponseData(STATUS.SUCCESS, ResponseSuccess.create(code, msg, item))

        fun <T> failed(code: Int, msg: String?): ResponseData<T> = ResponseData(STATUS.FAILED, ResponseFailed.create(code, msg))

        /**
         * Through ResponseFailed.create, this stores code -1 and keeps the throwable as the cause.
         */
        fun <T> failed(e: Throwable): ResponseData<T> = ResponseData(STATUS.FAILED, ResponseFailed.create(e))

        fun <T> failed(failed: ResponseFailed): ResponseData<T> = ResponseData(STATUS.FAILED, failed)
    }
}
