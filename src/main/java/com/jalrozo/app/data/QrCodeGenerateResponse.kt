package com.jalrozo.app.data

/**
 * 生成二维码响应
 */
data class QrCodeGenerateResponse(
    val qrcode: String  // 二维码内容
)
