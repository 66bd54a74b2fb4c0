package com.jalrozo.app.data

/**
 * 登录响应
 */
data class LoginResponse(
    val token: String
)
