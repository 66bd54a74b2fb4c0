package com.jalrozo.app.data

/**
 * 移动端修改信息请求
 */
data class MobileUpdateRequest(
    val type: Int,
    val code: String,
    val mobile: String? = null,
    val check: String? = null
)
