package com.jalrozo.app.data

/**
 * 修改密码请求
 */
data class PasswordUpdateRequest(
    val password: String,        // 原密码
    val new_password: String     // 新密码
)
