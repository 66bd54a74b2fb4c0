package com.jalrozo.app.data

/**
 * 生成二维码请求
 */
data class QrCodeGenerateRequest(
    val content: String,
    val state: String? = null
)
