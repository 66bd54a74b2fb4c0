/*
 * SMS request carrying a mobile number; type defaults to 1 if omitted.
 */
package com.jalrozo.app.data

data class SendSmsRequest(
    val mobile: String,
    val type: Int = 1
)
