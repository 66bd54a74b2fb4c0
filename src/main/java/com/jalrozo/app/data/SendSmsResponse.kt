/*
 * SMS send response; success defaults to true if not passed.
 */
package com.jalrozo.app.data

data class SendSmsResponse(
    val success: Boolean = true
)
