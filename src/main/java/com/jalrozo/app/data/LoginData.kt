package com.jalrozo.app.data

// ==================== 登录相关 ====================

/**
 * 移动端登录响应
 */
data class LoginData(
    val token: String,
    val auth_data: String
)
