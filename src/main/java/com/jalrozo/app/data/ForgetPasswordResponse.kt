/*
 * Holds one success flag, which is true when no value is passed.
 */
package com.jalrozo.app.data

data class ForgetPasswordResponse(
    val success: Boolean = true
)
