/*
 * Draws a laid-out view into an ARGB_8888 bitmap and passes it to
 * MessageActionUtils.saveImageToGallery under a timestamped JPEG name, so viewToBitmap's result
 * feeds saveBitmapToGallery.
 */
package com.jalrozo.app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * 二维码卡片工具：把卡片视图画成图片并保存到相册
 */
object QrCodeUtils {

    /**
     * Draws the view as it is laid out now, so it must be called on the UI thread after layout.
     */
    fun viewToBitmap(view: View): Bitmap {
        // Each side is clamped to at least 1 because createBitmap rejects zero sizes, so an
        // unmeasured view yields a 1×1 image instead of throwing.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * 保存到相册（与消息图片保存同一相册目录）
     */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap): Boolean {
        return MessageActionUtils.saveImageToGallery(context, bitmap, "qrcode_${System.currentTimeMillis()}.jpg")
    }
}
