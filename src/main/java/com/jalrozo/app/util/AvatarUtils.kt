/*
 * Loads avatar images into an ImageView from a URL, a server-relative path or a local file, drawn
 * as a circle for the large size and with 8dp rounded corners otherwise. loadAvatarWithSize
 * chooses the source. Network paths go through Glide with disk caching, using the default resource
 * as both placeholder and error image. Local files are decoded by hand with a power-of-two sample
 * size and masked on a Canvas. An empty path, an unrecognised format, a missing file or a caught
 * exception sets defaultResId instead. loadAvatar and loadAvatarSquare map to the large and medium
 * sizes.
 */
package com.jalrozo.app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jalrozo.app.R
import com.jalrozo.app.config.AppConfig
import java.io.File

object AvatarUtils {

    private const val TAG = "AvatarUtils"

    // 头像尺寸枚举
    private enum class AvatarSize(val isCircle: Boolean) {
        /**
         * Only isCircle is stored here; the dp figure in each note is applied only to local files,
         * through targetSize in loadLocalAvatar.
         */
        SMALL(false),   // 48dp - 小头像，圆角
        MEDIUM(false),  // 70dp - 中头像，圆角
        LARGE(true)     // 80dp - 大头像，圆形
    }

    /**
     * 加载小头像（48dp）- 圆角样式
     */
    fun loadAvatarSmall(imageView: ImageView, avatarPath: String, defaultResId: Int = R.drawable.icon_default_tx) {
        loadAvatarWithSize(imageView, avatarPath, defaultResId, AvatarSize.SMALL)
    }

    /**
     * 加载中头像（70dp）- 圆角样式
     */
    fun loadAvatarMedium(imageView: ImageView, avatarPath: String, defaultResId: Int = R.drawable.icon_default_tx) {
        loadAvatarWithSize(imageView, avatarPath, defaultResId, AvatarSize.MEDIUM)
    }

    /**
     * 加载大头像（80dp）- 圆形样式
     */
    fun loadAvatarLarge(imageView: ImageView, avatarPath: String, defaultResId: Int = R.drawable.icon_default_tx) {
        loadAvatarWithSize(imageView, avatarPath, defaultResId, AvatarSize.LARGE)
    }
    
    /**
     * 通用头像加载方法（按大头像处理）
     */
    fun loadAvatar(imageView: ImageView, avatarPath: String, defaultResId: Int) {
        loadAvatarLarge(imageView, avatarPath, defaultResId)
    }
    
    /**
     * 加载正方形头像（按中头像处理）
     */
    fun loadAvatarSquare(imageView: ImageView, avatarPath: String, defaultResId: Int) {
        loadAvatarMedium(imageView, avatarPath, defaultResId)
    }
    
    /**
     * 根据尺寸加载头像的内部实现
     */
    private fun loadAvatarWithSize(imageView: ImageView, avatarPath: String, defaultResId: Int, size: AvatarSize) {
        try {
            // 验证传入的路径
            if (avatarPath.isEmpty()) {
                imageView.setImageResource(defaultResId)
                return
            }
            // 检查是否是网络URL
            if (avatarPath.startsWith("http")) {
                // Matches both http and https URLs, which are passed to Glide unchanged.
                loadNetworkAvatar(imageView, avatarPath, defaultResId, size)
            } else if (avatarPath.startsWith("/") && !isLocalFile(avatarPath)) {
                // A leading slash that matches no local prefix is taken as a server path, so
                // "/upload/a.png" becomes AppConfig.currentDomain + "/upload/a.png".
                // "/storage/a.png" skips this branch and loads as a local file.
                loadNetworkAvatar(imageView, AppConfig.currentDomain + avatarPath, defaultResId, size)
            } else if (isLocalFile(avatarPath)) {
                // 本地文件路径
                loadLocalAvatar(imageView, avatarPath, defaultResId, size)
            } else {
                // 不支持的路径格式，使用默认头像
                imageView.setImageResource(defaultResId)
            }
        } catch (e: Exception) {
            imageView.setImageResource(defaultResId)
        }
    }
    
    /**
     * 加载网络头像
     */
    private fun loadNetworkAvatar(imageView: ImageView, url: String, defaultResId: Int, size: AvatarSize) {
        try {
            val context = imageView.context

            // Only LARGE is circular; SMALL and MEDIUM take the rounded branch.
            if (size.isCircle) {
                // 圆形头像：使用 RequestOptions.circleCropTransform()
                Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL) // 启用磁盘缓存
                    .apply(RequestOptions.circleCropTransform()) // 圆形裁剪
                    .placeholder(defaultResId)
                    .error(defaultResId)
                    .into(imageView)
            } else {
                // 圆角头像：使用 MultiTransformation 组合中心裁剪和圆角
                val cornerRadius = (8 * context.resources.displayMetrics.density).toInt()
                // CenterCrop runs before RoundedCorners so the corners are cut from the cropped
                // image; at density 2.75 the radius is 8 × 2.75 = 22 px.
                val multiTransformation = MultiTransformation(
                    CenterCrop(),
                    RoundedCorners(cornerRadius)
                )
                Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL) // 启用磁盘缓存
                    .apply(RequestOptions.bitmapTransform(multiTransformation)) // 圆角裁剪
                    .placeholder(defaultResId)
                    .error(defaultResId)
                    .into(imageView)
            }
        } catch (e: Exception) {
            imageView.setImageResource(defaultResId)
        }
    }
    
    /**
     * 加载本地头像
     */
    private fun loadLocalAvatar(imageView: ImageView, avatarPath: String, defaultResId: Int, size: AvatarSize) {
        // file:// 前缀需去掉才能按文件路径读取
        val filePath = avatarPath.removePrefix("file://")
        // 检查文件是否存在
        val file = File(filePath)
        if (!file.exists()) {
            imageView.setImageResource(defaultResId)
            return
        }
        
        try {
            // 加载本地图片
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
            // outHeight for the sample-size calculation.
            BitmapFactory.decodeFile(filePath, options)
            
            // 计算采样率
            val targetSize = when (size) {
                // density is truncated to an integer before multiplying, so at density 2.75 SMALL
                // targets 48 × 2 = 96 px, while the corner radius below uses the full float.
                AvatarSize.SMALL -> 48 * (imageView.context.resources.displayMetrics.density.toInt())
                AvatarSize.MEDIUM -> 70 * (imageView.context.resources.displayMetrics.density.toInt())
                AvatarSize.LARGE -> 80 * (imageView.context.resources.displayMetrics.density.toInt())
            }
            options.inSampleSize = calculateInSampleSize(options, targetSize, targetSize)
            // Must be cleared, or the second decode would again return only bounds.
            options.inJustDecodeBounds = false
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            
            val bitmap = BitmapFactory.decodeFile(filePath, options)
            
            // decodeFile returns null when the file is not a decodable image.
            if (bitmap != null) {
                // 根据尺寸类型创建圆形或圆角图片
                val processedBitmap = if (size.isCircle) {
                    createCircularBitmap(bitmap)
                } else {
                    // 圆角：8dp
                    val cornerRadius = 8 * imageView.context.resources.displayMetrics.density
                    createRoundedBitmap(bitmap, cornerRadius)
                }
                imageView.setImageBitmap(processedBitmap)
            } else {
                imageView.setImageResource(defaultResId)
            }
        } catch (e: Exception) {
            imageView.setImageResource(defaultResId)
        }
    }
    
    /**
     * 计算图片采样率
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        
        // Images already within the request on both sides keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            
            // Doubles while both halved sides still reach the request, which keeps the decoded
            // size at or above it. For 1000×800 with 160×160 the halves are 500×400; the check
            // passes at 1 and 2 and fails at 4 (125 < 160). So 4 is returned and the image decodes
            // to 250×200.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2
            }
        }
        
        return inSampleSize
    }
    
    /**
     * 判断是否是本地文件路径
     */
    private fun isLocalFile(path: String): Boolean {
        // Only these four prefixes count as local; loadAvatarWithSize treats any other path
        // starting with a slash as a server path.
        return path.startsWith("/storage/") || 
               path.startsWith("/sdcard/") || 
               path.startsWith("/data/") ||
               path.startsWith("file://")
    }
    
    /**
     * 将Bitmap转换为圆形
     */
    private fun createCircularBitmap(bitmap: Bitmap): Bitmap {
        // Crops the centred square of the shorter side: 300×200 gives size 200 with x = 50 and y =
        // 0.
        val size = Math.min(bitmap.width, bitmap.height)
        val x = (bitmap.width - size) / 2
        val y = (bitmap.height - size) / 2

        // 裁剪成正方形
        val squareBitmap = Bitmap.createBitmap(bitmap, x, y, size, size)
        // Recycles the caller's bitmap once a separate square copy exists, so the input must not
        // be used after this call.
        if (squareBitmap != bitmap) {
            bitmap.recycle()
        }

        // 创建圆形Bitmap
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            isDither = true
        }

        val rect = Rect(0, 0, size, size)
        val radius = size / 2f

        canvas.drawARGB(0, 0, 0, 0)
        // The opaque circle forms a mask; with SRC_IN the bitmap drawn next is kept only where the
        // circle was, leaving the corners transparent.
        canvas.drawCircle(radius, radius, radius, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(squareBitmap, rect, rect, paint)

        return output
    }

    /**
     * 将Bitmap转换为圆角矩形
     */
    private fun createRoundedBitmap(bitmap: Bitmap, cornerRadius: Float): Bitmap {
        // Uses the same mask technique as createCircularBitmap with a full-size rounded rectangle,
        // but here the source bitmap is not recycled.
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            isDither = true
        }

        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)

        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)

        return output
    }
}
