package com.jalrozo.app.data

/**
 * 移动端登录请求
 */
data class MobileLoginRequest(
    val mobile: String,
    val code: String
)
