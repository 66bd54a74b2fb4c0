/*
 * Wraps the content string in a QrCodeGenerateRequest and returns the API's result.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.QrCodeGenerateRequest
import com.jalrozo.app.repo.API

suspend fun generateQrCode(api: API, content: String) = api.generateQrCode(QrCodeGenerateRequest(content))
