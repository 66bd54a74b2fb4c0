/*
 * Generic response wrapper with a typed data payload and code constants SUCCESS, FAILED and
 * EXPIRE.
 */
package com.jalrozo.app.data

data class BaseResponse<T>(
    val code: Int,
    val msg: String,
    val data: T,
) {
    companion object {
        const val SUCCESS = 0
        const val FAILED = 1
        const val EXPIRE = -1
    }
}
