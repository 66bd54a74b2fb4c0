/*
 * Holds the mobile number, code and password sent to register an account.
 */
package com.jalrozo.app.data

data class RegisterRequest(
    val mobile: String,
    val code: String,
    val password: String
)
