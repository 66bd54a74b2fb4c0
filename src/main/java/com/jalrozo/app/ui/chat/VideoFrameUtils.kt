package com.jalrozo.app.ui.chat

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * Extracts the first available frame of a video:
 * - Draw the keyframe at time=0 (or closest) -> bitmap
 * - Optionally resize
 * - Save to app cache as jpg and return absolute path
 */
object VideoFrameUtils {

    /**
     * 获取视频时长（秒）
     */
    fun getVideoDuration(file: File): Int {
        val retriever = MediaMetadataRetriever()
        return try {
            // The early return still runs finally, so the retriever is released even for a missing
            // file.
            if (!file.exists()) return 0
            retriever.setDataSource(file.absolutePath)
            val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val durationMs = durationStr?.toIntOrNull() ?: 0
            // Integer division truncates: 2999 ms becomes 2 s; a missing or unparseable duration
            // yields 0.
            durationMs / 1000 // 转换为秒
        } catch (e: Exception) {
            0
        } finally {
            retriever.release()
        }
    }

    /**
     * Extract first frame and save as jpg into cacheDir/video_frames.
     *
     * @param videoFile input video file
     * @param applicationContext Application context (use applicationContext to avoid leaks)
     * @return absolute file path of generated jpg, or null if failed
     */
    fun extractFirstFrameToTempFile(
        videoFile: File,
        applicationContext: Context
    ): String? {
        if (!videoFile.exists() || !videoFile.isFile) return null

        val frame = getVideoFirstFrame(videoFile) ?: return null
        // Save
        return saveBitmapToTempJpeg(frame, applicationContext)
    }

    /**
     * Get first frame bitmap:
     * 1) OPTION_CLOSEST_SYNC at 0us (best for preview)
     * 2) If null -> OPTION_CLOSEST at 0us
     * 3) If still null -> frameAtTime() default
     */
    private fun getVideoFirstFrame(videoFile: File): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoFile.absolutePath)

            // 1) Closest keyframe, times=0
            var bmp = retriever.getFrameAtTime(
                0L,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC
            )

            // 2) Closest frame, times=0
            if (bmp == null) {
                bmp = retriever.getFrameAtTime(
                    0L,
                    MediaMetadataRetriever.OPTION_CLOSEST
                )
            }

            // 3) Default frameAtTime() (no args)
            if (bmp == null) {
                // Last fallback lets the retriever choose a frame when neither time-0 query
                // returned one.
                bmp = retriever.frameAtTime
            }

            bmp
        } catch (e: Exception) {
            // Any failure of setDataSource or decoding yields null, which callers treat as "no
            // frame".
            null
        } finally {
            retriever.release()
        }
    }

    /**
     * Save bitmap to cacheDir/video_frames/frame_<uuid>.jpg
     * Return absolute path.
     */
    private fun saveBitmapToTempJpeg(
        bitmap: Bitmap,
        applicationContext: Context
    ): String? {
        var out: FileOutputStream? = null
        var file: File? = null
        return try {
            val dir = File(applicationContext.cacheDir, "video_frames")
            // mkdirs failure is not checked; a missing directory surfaces as a FileOutputStream
            // exception caught below.
            if (!dir.exists()) dir.mkdirs()

            // A random UUID per call means files never overwrite each other; nothing here deletes
            // them later.
            file = File(dir, "frame_${UUID.randomUUID()}.jpg")
            out = FileOutputStream(file)

            // Quality is always 85; the compress result is ignored, so a false return still yields
            // a path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
            out.flush()

            file.absolutePath
        } catch (e: Exception) {
            // Removes any partial file so a failed save leaves no half-written jpg behind.
            file?.delete()
            null
        } finally {
            // Close errors are swallowed so they cannot hide the computed path or the recycle
            // below.
            try { out?.close() } catch (_: Exception) {}
            // The bitmap is always recycled once saving is done
            bitmap.recycle()
        }
    }
    
    /**
     * 提取第一帧并返回文件路径
     * 
     * @param videoFile 视频文件
     * @param quality JPEG 质量（当前未使用，固定以 85 保存）
     * @param maxWidth 最大宽度（可选）
     * @param maxHeight 最大高度（可选）
     * @return 图片文件路径，失败返回 null
     */
    fun extractFirstFrameToTempFile(
        videoFile: File,
        quality: Int = 85,
        maxWidth: Int? = null,
        maxHeight: Int? = null,
        applicationContext: Context
    ): String? {
        // Unlike the other overload, this one does not check that videoFile exists; a missing file
        // fails inside setDataSource and returns null.
        val frame = getVideoFirstFrame(videoFile) ?: return null
        
        // 可选：调整大小
        val resizedFrame = resizeBitmapIfNeeded(frame, maxWidth, maxHeight)
        
        // Only the saved bitmap is recycled; when resizing made a new one, the original frame is
        // not recycled here.
        return saveBitmapToTempJpeg(resizedFrame, applicationContext)
    }
    
    /**
     * 根据需要调整位图大小
     */
    private fun resizeBitmapIfNeeded(
        bitmap: Bitmap,
        maxWidth: Int?,
        maxHeight: Int?
    ): Bitmap {
        if (maxWidth == null && maxHeight == null) return bitmap
        
        val originalWidth = bitmap.width
        val originalHeight = bitmap.height
        
        val ratio = calculateScaleRatio(originalWidth, originalHeight, maxWidth, maxHeight)
        
        // Only downscales: ratio 1 (within limits) returns the same bitmap instance.
        return if (ratio < 1) {
            // For 1920×1080 with maxWidth 960: ratio 0.5 gives 960×540; toInt truncates fractions.
            val newWidth = (originalWidth * ratio).toInt()
            val newHeight = (originalHeight * ratio).toInt()
            Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
        } else {
            bitmap
        }
    }
    
    /**
     * 计算缩放比例
     */
    private fun calculateScaleRatio(
        originalWidth: Int,
        originalHeight: Int,
        maxWidth: Int?,
        maxHeight: Int?
    ): Float {
        var widthRatio = 1f
        var heightRatio = 1f
        
        if (maxWidth != null && originalWidth > maxWidth) {
            widthRatio = maxWidth.toFloat() / originalWidth
        }
        
        if (maxHeight != null && originalHeight > maxHeight) {
            heightRatio = maxHeight.toFloat() / originalHeight
        }
        
        // 取较小的比例，确保图片完全在限制内
        return minOf(widthRatio, heightRatio)
    }
}
