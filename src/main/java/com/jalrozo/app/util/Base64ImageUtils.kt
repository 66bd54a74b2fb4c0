/*
 * Converts between Base64 text and Bitmaps. Decoding strips an optional data URI header, decodes
 * the Base64 bytes and hands them to BitmapFactory. Encoding compresses the bitmap into memory
 * before Base64-encoding it. Both directions print the stack trace and return null on an
 * exception.
 */
package com.jalrozo.app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView
import java.io.ByteArrayOutputStream

/**
 * Base64图片加载工具类
 */
object Base64ImageUtils {
    
    /**
     * 将Base64字符串转换为Bitmap
     * @param base64String Base64编码的图片字符串
     * @return Bitmap对象，转换失败返回null
     */
    fun base64ToBitmap(base64String: String): Bitmap? {
        return try {
            // 移除可能存在的data URI前缀
            val pureBase64String = if (base64String.startsWith("data:image")) {
                // Keeps the text after the first comma, so "data:image/png;base64,AAAA" yields
                // "AAAA".
                base64String.substring(base64String.indexOf(",") + 1)
            } else {
                base64String
            }
            
            // 将Base64字符串解码为字节数组
            val decodedBytes = Base64.decode(pureBase64String, Base64.DEFAULT)
            
            // 将字节数组转换为Bitmap
            BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    
    /**
     * 将Base64字符串加载到ImageView
     * @param imageView 目标ImageView
     * @param base64String Base64编码的图片字符串
     * @return 加载成功返回true，失败返回false
     */
    fun loadBase64ToImageView(imageView: ImageView, base64String: String): Boolean {
        val bitmap = base64ToBitmap(base64String)
        return if (bitmap != null) {
            imageView.setImageBitmap(bitmap)
            true
        } else {
            // On failure the ImageView keeps whatever it showed before.
            false
        }
    }
    
    /**
     * 将Bitmap转换为Base64字符串
     * @param bitmap 要转换的Bitmap对象
     * @param format 压缩格式，默认为PNG
     * @param quality 压缩质量，默认为100
     * @return Base64编码的字符串
     */
    fun bitmapToBase64(
        bitmap: Bitmap,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
        quality: Int = 100
    ): String? {
        return try {
            val byteArrayOutputStream = ByteArrayOutputStream()
            // PNG is lossless, so quality only affects lossy formats such as JPEG.
            bitmap.compress(format, quality, byteArrayOutputStream)
            val byteArray = byteArrayOutputStream.toByteArray()
            // DEFAULT inserts line breaks into long output.
            Base64.encodeToString(byteArray, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
