/*
 * Decodes a QR code from a picked image synchronously on the caller's thread. The image is read
 * into a bitmap and its pixels are fed to ZXing, then exactly one of the two callbacks is called.
 */
package com.jalrozo.app.util

import android.content.ContentResolver
import android.graphics.BitmapFactory
import android.net.Uri
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

/**
 * 识别图片中的二维码
 */
object QRCodeDecoderHelper {

    /**
     * Reads the image behind [uri] and reports the QR text to [onSuccess], or calls [onError] when
     * the image cannot be read or holds no QR code.
     */
    fun decodeFromImage(
        contentResolver: ContentResolver,
        uri: Uri,
        onSuccess: (String) -> Unit,
        onError: () -> Unit
    ) {
        val text = try {
            // decodeStream returns null for data that is not an image, which leads to onError.
            val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            if (bitmap == null) {
                null
            } else {
                // One Int per pixel: a 1080×1920 image needs 2073600 entries, about 8 MB.
                val pixels = IntArray(bitmap.width * bitmap.height)
                bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
                val hints = mapOf(
                    DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
                    DecodeHintType.TRY_HARDER to true
                )
                // When no code is found ZXing throws, and the catch below turns that into null.
                MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints).text
            }
        } catch (e: Exception) {
            null
        }
        if (text.isNullOrEmpty()) onError() else onSuccess(text)
    }
}
