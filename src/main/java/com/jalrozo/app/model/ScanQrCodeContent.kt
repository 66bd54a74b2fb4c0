/*
 * Wraps the scanned QR content in a scan request, forwards it to the API's scanQrCode call and
 * returns that response unchanged.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.QrCodeScanRequest
import com.jalrozo.app.data.QrCodeScanResponse
import com.jalrozo.app.repo.API

suspend fun API.scanQrCodeContent(
    content: String
): BaseResponse<QrCodeScanResponse> {
    val request = QrCodeScanRequest(content)
    return scanQrCode(request)
}
