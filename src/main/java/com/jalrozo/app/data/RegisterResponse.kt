package com.jalrozo.app.data

/**
 * 注册响应
 */
data class RegisterResponse(
    val token: String
)
