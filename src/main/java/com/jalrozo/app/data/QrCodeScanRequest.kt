package com.jalrozo.app.data

/**
 * 扫描二维码请求
 */
data class QrCodeScanRequest(val content: String)
