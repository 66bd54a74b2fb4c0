package com.jalrozo.app.data

/**
 * 密码登录请求
 */
data class PasswordLoginRequest(
    val mobile: String,
    val password: String
)
