package com.jalrozo.app.data

/**
 * 扫描二维码响应
 */
data class QrCodeScanResponse(
    val type: String,
    val data: Any
)
