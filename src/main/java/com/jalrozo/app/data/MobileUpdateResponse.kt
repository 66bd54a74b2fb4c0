package com.jalrozo.app.data

/**
 * 移动端修改信息响应
 */
data class MobileUpdateResponse(
    val check: String? = null
)
