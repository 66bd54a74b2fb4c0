/*
 * Stateless image helpers that create uniquely named JPEG files in the app's external Pictures
 * directory, copy content URIs into them, and shrink large images. compressImage decodes the file,
 * applies the EXIF rotation, scales the image to fit the bounds and re-encodes it as JPEG into a
 * sibling file. It returns the original path whenever no work is needed or anything fails.
 * ImageManager calls copyUriToFile and compressImage on every gallery pick and calls compressImage
 * on every camera shot.
 */
package com.jalrozo.app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min

/**
 * 图片工具类
 * 专门处理图片相关的业务逻辑
 */
object ImageUtils {

    /**
     * 创建图片文件
     */
    @Throws(IOException::class)
    fun createImageFile(context: Context): File {
        // 创建图片文件名
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // createTempFile appends random digits to this prefix, so two files created in the same
        // second still get distinct names.
        val imageFileName = "JPEG_${timeStamp}_"
        // getExternalFilesDir can return null when shared storage is unavailable; createTempFile
        // then falls back to the system temp directory.
        val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(imageFileName, ".jpg", storageDir)
    }

    /**
     * 图片压缩
     */
    fun compressImage(imagePath: String, maxWidth: Int = 1920, maxHeight: Int = 1920, quality: Int = 90): String {
        try {
            val originalFile = File(imagePath)
            if (!originalFile.exists()) {
                return imagePath
            }

            // 读取原始 Bitmap
            val originalBitmap = BitmapFactory.decodeFile(imagePath) ?: return imagePath

            // 获取原始图片尺寸
            val originalSize = originalFile.length()
            val originalWidth = originalBitmap.width
            val originalHeight = originalBitmap.height

            // 检查是否需要压缩
            val needCompress = originalWidth > maxWidth ||
                              originalHeight > maxHeight ||
                              originalSize >= 2 * 1024 * 1024 // 达到2MB

            // A 1080x1920 photo of 1.5 MB returns the same path, with no EXIF rotation applied. A
            // 4000x3000 photo, or any file of 2 MB or more, is re-encoded.
            if (!needCompress) {
                return imagePath
            }

            // 先根据 EXIF 信息旋转图片
            val orientedBitmap = rotateImageIfRequired(originalBitmap, imagePath)

            // 然后缩放旋转后的图片
            val scaledBitmap = scaleBitmap(orientedBitmap, maxWidth, maxHeight)

            // 生成压缩后的文件
            val suffix = if (imagePath.endsWith(".png")) ".png" else ".jpg"
            // The output always uses the JPEG format below, even when the name ends in .png; the
            // extension matches in either case (cameras often write .JPG), and a path without one
            // of these extensions is left unchanged, so the original file is overwritten.
            val compressedFileName = imagePath.replace(Regex("\\.(jpg|jpeg|png)$", RegexOption.IGNORE_CASE), "_compressed$suffix")
            val compressedFile = File(compressedFileName)

            val outputStream = FileOutputStream(compressedFile)
            // An image within bounds but of 2 MB or more keeps its pixel size and is only
            // re-encoded at this quality.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            outputStream.close()

            return compressedFile.absolutePath
        } catch (e: Exception) {
            // Any failure, including decode or write errors, yields the original path, so callers
            // never receive an exception from this method.
            return imagePath
        }
    }

    /**
     * 缩放图片
     */
    private fun scaleBitmap(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        // An image already within bounds is returned as the same Bitmap instance.
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap
        }

        val scaleWidth = maxWidth.toFloat() / width
        val scaleHeight = maxHeight.toFloat() / height
        // Taking the smaller ratio keeps the aspect ratio and fits both bounds. For 4000x3000 into
        // 1920x1920 the ratios are 0.48 and 0.64, so the scale is 0.48 and the result is
        // 1920x1440.
        val scale = min(scaleWidth, scaleHeight)

        val matrix = Matrix()
        matrix.postScale(scale, scale)

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }

    /**
     * 根据 EXIF 信息旋转图片（适用于 Bitmap 对象）
     */
    private fun rotateImageIfRequired(bitmap: Bitmap, imagePath: String): Bitmap {
        // This runs before scaleBitmap so that the bounds apply to the upright image. An
        // unreadable EXIF block raises IOException and leaves the bitmap as decoded.
        return try {
            val exif = ExifInterface(imagePath)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            // Only the three pure rotations are handled; mirrored orientations and unknown values
            // return the bitmap unchanged.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotateBitmap(bitmap, 90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> rotateBitmap(bitmap, 180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> rotateBitmap(bitmap, 270f)
                else -> bitmap
            }
        } catch (e: IOException) {
            bitmap
        }
    }

    /**
     * 旋转 Bitmap
     */
    private fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        // Rotating by 90 or 270 degrees swaps width and height in the returned bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * 从Uri复制文件到应用的图片目录
     */
    fun copyUriToFile(context: Context, uri: Uri): File? {
        return try {
            // A null stream, such as from a provider that cannot open the URI, returns null before
            // any file is created.
            val inputStream = context.contentResolver.openInputStream(uri) ?: return null
            val imageFile = createImageFile(context)
            val outputStream = FileOutputStream(imageFile)

            // use closes both streams even when copyTo throws, and any exception returns null,
            // which callers treat as a failed image.
            inputStream.use { input ->
                outputStream.use { output ->
                    input.copyTo(output)
                }
            }
            imageFile
        } catch (e: Exception) {
            null
        }
    }
}
