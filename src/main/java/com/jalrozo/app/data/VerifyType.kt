/*
 * Lists the purposes a verification code can serve: registering or logging in.
 */
package com.jalrozo.app.data

/**
 * What a verification code is asked for.
 */
enum class VerifyType {
    REGISTER,
    LOGIN
}
