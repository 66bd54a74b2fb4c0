/*
 * Bundles mobile, password and code into one immutable value object.
 */
package com.jalrozo.app.data

data class ForgetPasswordRequest(
    val mobile: String,
    val password: String,
    val code: String
)
