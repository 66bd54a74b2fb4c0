/*
 * Prepares files for the multipart upload and checks them against a size limit given in megabytes.
 */
package com.jalrozo.app.util

import java.io.File
import java.net.URLConnection
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 文件上传工具：构建 api/upload/file 的 multipart 文件部分，并检查文件大小
 */
object FileUploadUtil {

    /**
     * The part is named "file", as the upload endpoint expects; the content type is guessed from
     * the file name and falls back to application/octet-stream.
     */
    fun createFilePart(file: File): MultipartBody.Part {
        // For example, "a.png" guesses image/png, and a name the JDK table does not know falls
        // back to the generic binary type.
        val mimeType = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        val requestBody = file.asRequestBody(mimeType.toMediaTypeOrNull())
        return MultipartBody.Part.createFormData("file", file.name, requestBody)
    }

    /**
     * 检查文件大小是否在限制以内（单位 MB）
     */
    fun checkFileSize(file: File, maxSizeMB: Int): Boolean {
        // The Long factors keep the product from overflowing Int: 10 MB is 10 × 1024 × 1024 =
        // 10485760 bytes, and a file of exactly that length passes.
        return file.length() <= maxSizeMB * 1024L * 1024L
    }
}
