/*
 * Loads chat images, records voice notes and turns chat file names, message content maps and
 * durations into display values, each area in its own nested object. Image loading turns a raw
 * path into a URL Glide can load and shows it center-cropped with rounded corners. Voice recording
 * keeps one recorder, file, start time and flag in the object itself, so every caller shares a
 * single recording. A recording must be started before stopRecording or cancelRecording does
 * anything. Those two, release and a failed start each reset that state. The remaining helpers are
 * stateless lookups on extensions, map keys and second counts.
 */
package com.jalrozo.app.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaRecorder
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jalrozo.app.R
import com.jalrozo.app.config.AppConfig
import java.io.File
import java.util.Locale

/**
 * 聊天消息类型处理工具类
 */
object ChatMessageTypeUtil {
    /**
     * 微信风格图片加载
     */
    object ImageUtil {
        /**
         * Null or empty paths return early, so the view keeps whatever image it already shows.
         * The flags are what callers state about the image (preview, thumbnail, own message); the
         * loading is the same for all of them.
         */
        fun loadWeChatStyleImage(
            imagePath: String?,
            imageView: ImageView,
            enablePreview: Boolean = true,
            isThumbnail: Boolean = true,
            isSentMessage: Boolean = true
        ) {
            if (imagePath.isNullOrEmpty()) {
                return
            }
            
            val fixedPath = when {
                imagePath.startsWith("http://") || imagePath.startsWith("https://") -> imagePath
                imagePath.startsWith("/storage/") || imagePath.startsWith("/data/") -> "file://$imagePath"
                imagePath.startsWith("/") -> AppConfig.getCurrentDomain() + imagePath
                else -> if (File(imagePath).exists()) "file://$imagePath" else AppConfig.getCurrentDomain() + "/" + imagePath
            }
            
            // The radius is 18 dp in pixels and truncated by toInt, so at density 2.0 it is 36 px
            // and at 1.5 it is 27 px.
            val radius = (18 * imageView.context.resources.displayMetrics.density).toInt()
            // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
            // bitmap that fills the view.
            val transformation = MultiTransformation<Bitmap>(
                CenterCrop(),
                RoundedCorners(radius)
            )
            
            // DiskCacheStrategy.ALL keeps both the fetched data and the transformed result on
            // disk, so showing the same path again can skip the download and the transform.
            Glide.with(imageView.context)
                .load(fixedPath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(transformation))
                .into(imageView)
        }
    }

    /**
     * 语音录制工具类
     */
    object VoiceRecordUtil {
        
        /**
         * Because these fields live in a singleton object, all screens share them; one recording
         * at a time is the rule the isRecording flag enforces.
         */
        private var mediaRecorder: MediaRecorder? = null
        private var recordingFile: File? = null
        private var isRecording = false
        private var startTime: Long = 0L
        
        /**
         * 开始录音
         */
        fun startRecording(
            context: Context,
            onRecordingStarted: () -> Unit,
            onError: (String) -> Unit
        ) {
            try {
                // A second start while recording returns at once, and neither onRecordingStarted
                // nor onError is called.
                if (isRecording) {
                    return
                }
                
                val voiceDir = File(context.externalCacheDir, "voice")
                if (!voiceDir.exists()) {
                    voiceDir.mkdirs()
                }
                
                // The file name comes from the current milliseconds, so each recording gets its
                // own file in the voice folder.
                recordingFile = File(voiceDir, "voice_${System.currentTimeMillis()}.m4a")
                
                // MediaRecorder needs this order: source, output format, encoder, output file,
                // then prepare and start; setting these out of order makes the recorder throw.
                mediaRecorder = MediaRecorder().apply {
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    setOutputFile(recordingFile?.absolutePath)
                    prepare()
                    start()
                }
                
                // startTime and the flag are set only after start() succeeded, so a failed start
                // leaves the object reporting no recording.
                startTime = System.currentTimeMillis()
                isRecording = true
                onRecordingStarted()
            } catch (e: Exception) {
                // isRecording is still false at this point, so this call only passes (null, 0) to
                // an empty lambda before the error text goes to onError.
                stopRecording { _, _ -> }
                onError("录音启动失败: ${e.message}")
            }
        }
        
        /**
         * 停止录音
         */
        fun stopRecording(
            onRecordingFinished: (String?, Int) -> Unit
        ) {
            // Without an active recording the callback still runs, with a null path and zero
            // seconds.
            if (!isRecording) {
                onRecordingFinished(null, 0)
                return
            }
            
            try {
                mediaRecorder?.apply {
                    stop()
                    release()
                }
                mediaRecorder = null
                
                // Elapsed time is truncated to whole seconds: 1999 ms gives 1, while 900 ms gives
                // 0 and falls into the discard branch below.
                val duration = ((System.currentTimeMillis() - startTime) / 1000).toInt()
                isRecording = false
                
                // Recordings under one second have their file deleted and are reported the same
                // way as a failure.
                if (duration < 1) {
                    recordingFile?.delete()
                    onRecordingFinished(null, 0)
                } else {
                    onRecordingFinished(recordingFile?.absolutePath, duration)
                }
            } catch (e: Exception) {
                mediaRecorder?.release()
                mediaRecorder = null
                recordingFile?.delete()
                isRecording = false
                onRecordingFinished(null, 0)
            }
        }
        
        /**
         * 取消录音
         */
        fun cancelRecording() {
            // Cancel never calls back; it frees the recorder and always deletes the file, whether
            // or not stop() threw.
            if (!isRecording) return
            
            try {
                mediaRecorder?.apply {
                    stop()
                    release()
                }
                mediaRecorder = null
                isRecording = false
                recordingFile?.delete()
            } catch (e: Exception) {
                mediaRecorder?.release()
                mediaRecorder = null
                isRecording = false
                recordingFile?.delete()
            }
        }
        
        /**
         * 释放录音资源
         */
        fun release() {
            // Unlike cancel, release leaves the recorded file on disk, and any exception here is
            // swallowed.
            try {
                if (isRecording) {
                    mediaRecorder?.stop()
                }
                mediaRecorder?.release()
                mediaRecorder = null
                isRecording = false
            } catch (e: Exception) {
            }
        }
        
        /**
         * 检查是否正在录音
         */
        fun isRecording(): Boolean = isRecording
        
        /**
         * 获取当前录音时长
         */
        fun getCurrentDuration(): Int {
            // Whole seconds since start, truncated the same way stopRecording computes the final
            // duration.
            return if (isRecording) {
                ((System.currentTimeMillis() - startTime) / 1000).toInt()
            } else {
                0
            }
        }
        
        /**
         * 检查录音权限并开始录音
         */
        fun checkPermissionAndStartRecording(
            context: Context,
            onPermissionGranted: () -> Unit,
            onPermissionDenied: () -> Unit
        ) {
            // Only an already granted permission runs onPermissionGranted; nothing here starts
            // recording itself.
            if (hasRecordAudioPermission(context)) {
                onPermissionGranted()
            } else {
                if (context is Activity) {
                    // When a request is shown, neither callback runs; the answer comes to the
                    // activity's permission result handler with request code 1003, which must
                    // handle it.
                    ActivityCompat.requestPermissions(
                        context,
                        arrayOf(Manifest.permission.RECORD_AUDIO),
                        1003
                    )
                } else {
                    onPermissionDenied()
                }
            }
        }
        
        /**
         * 检查录音权限
         */
        private fun hasRecordAudioPermission(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        }
        
        /**
         * 设置语音条宽度
         */
        fun setVoiceBarWidth(container: ConstraintLayout, duration: Int, isSent: Boolean = false) {
            val context = container.context
            val minWidthDp = if (isSent) 60 else 80
            val maxWidthDp = if (isSent) 200 else 250
            
            // Durations are clamped to 1..60 seconds before scaling, so anything over a minute
            // gets the full width.
            val durationInSeconds = duration.coerceIn(1, 60)
            // Multiplication happens before the integer division. A sent 30 s note gives 60 +
            // 140*30/60 = 130 dp. A received 0 s note is clamped to 1 and gives 80 + 170/60 = 82
            // dp.
            val widthDp = minWidthDp + (maxWidthDp - minWidthDp) * durationInSeconds / 60
            val widthPx = (widthDp * context.resources.displayMetrics.density).toInt()
            
            // The cast requires the container's layout params to be ConstraintLayout.LayoutParams,
            // meaning it sits inside a ConstraintLayout; any other parent throws here.
            val params = container.layoutParams as ConstraintLayout.LayoutParams
            params.width = widthPx
            container.layoutParams = params
        }
    }
    
    /**
     * 文件相关工具
     */
    object FileUtil {
        /**
         * A missing file or any error while reading it gives an empty string rather than "0 B".
         */
        fun getFileSize(filePath: String): String {
            return try {
                val file = File(filePath)
                if (file.exists()) {
                    formatFileSize(file.length())
                } else {
                    ""
                }
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * Each unit starts at the next power of 1024: 1023 gives "1023 B", 1536 gives "1.5 KB" and
         * 1048576 gives "1.0 MB". The decimal separator follows the default locale.
         */
        fun formatFileSize(sizeInBytes: Long): String {
            return when {
                sizeInBytes < 1024 -> "${sizeInBytes} B"
                sizeInBytes < 1024 * 1024 -> "${"%.1f".format(sizeInBytes / 1024.0)} KB"
                sizeInBytes < 1024 * 1024 * 1024 -> "${"%.1f".format(sizeInBytes / (1024.0 * 1024))} MB"
                else -> "${"%.1f".format(sizeInBytes / (1024.0 * 1024 * 1024))} GB"
            }
        }

        /**
         * A dot at index 0 or at the end yields no extension: ".bashrc" and "a." give "", while
         * "a.tar.gz" gives "gz".
         */
        private fun getFileExtension(fileName: String): String {
            val lastDotIndex = fileName.lastIndexOf('.')
            return if (lastDotIndex > 0 && lastDotIndex < fileName.length - 1) {
                fileName.substring(lastDotIndex + 1)
            } else {
                ""
            }
        }

        /**
         * Matching is case-insensitive, so "PHOTO.JPG" counts as an image.
         */
        fun isImageFile(fileName: String): Boolean {
            return getFileExtension(fileName).lowercase(Locale.getDefault()) in listOf(
                "jpg", "jpeg", "png", "gif", "bmp", "webp", "svg"
            )
        }

        fun isVideoFile(fileName: String): Boolean {
            return getFileExtension(fileName).lowercase(Locale.getDefault()) in listOf(
                "mp4", "avi", "mov", "wmv", "flv", "mkv", "webm"
            )
        }

        /**
         * Text-like formats share the txt icon and spreadsheet or document variants share the
         * Excel and Word icons; anything unlisted, including no extension, gets icon_wz.
         */
        fun getFileIcon(fileName: String): Int {
            return when (getFileExtension(fileName).lowercase(Locale.getDefault())) {
                "doc", "docx" -> R.drawable.icon_word
                "xls", "xlsx" -> R.drawable.icon_excel
                "ppt", "pptx" -> R.drawable.icon_ppt
                "pdf" -> R.drawable.icon_pdf
                "txt" -> R.drawable.icon_txt
                "zip", "rar", "7z", "tar", "gz", "bz2" -> R.drawable.icon_zip
                "html", "htm" -> R.drawable.icon_txt
                "css" -> R.drawable.icon_txt
                "js" -> R.drawable.icon_txt
                "json" -> R.drawable.icon_txt
                "xml" -> R.drawable.icon_txt
                "csv", "ods" -> R.drawable.icon_excel
                "odt" -> R.drawable.icon_word
                "odp" -> R.drawable.icon_ppt
                "rtf" -> R.drawable.icon_word
                "log" -> R.drawable.icon_txt
                "md" -> R.drawable.icon_txt
                else -> R.drawable.icon_wz
            }
        }

        /**
         * This list mixes text, PDF, image, audio and video extensions, and it differs from the
         * sets in isImageFile and isVideoFile.
         */
        fun canPreview(fileName: String): Boolean {
            return getFileExtension(fileName).lowercase(Locale.getDefault()) in listOf(
                "txt", "md", "pdf", "jpg", "jpeg", "png", "gif", "bmp", "webp", "mp3", "wav", "mp4", "xml", "json"
            )
        }

        /**
         * Unlisted extensions are upper-cased into the label, so "key" gives "KEY文件", and a name
         * without an extension gives "文件".
         */
        fun getFileTypeDescription(fileName: String): String {
            val extension = getFileExtension(fileName).lowercase(Locale.getDefault())
            return when (extension) {
                "doc", "docx" -> "Word文档"
                "xls", "xlsx" -> "Excel表格"
                "ppt", "pptx" -> "PPT演示文稿"
                "pdf" -> "PDF文档"
                "txt" -> "文本文件"
                "zip", "rar", "7z" -> "压缩文件"
                "mp3", "wav" -> "音频"
                "mp4", "avi", "mov" -> "视频"
                "jpg", "jpeg", "png", "gif" -> "图片"
                "psd" -> "Photoshop文件"
                else -> "${extension.uppercase()}文件"
            }
        }
    }
    
    /**
     * 消息内容解析
     */
    object MessageContentUtil {
        /**
         * Any value type under "text" is turned into a string with toString; only a missing or
         * null value gives "".
         */
        fun extractTextContent(content: Map<String, Any>): String {
            return content["text"]?.toString() ?: ""
        }

        /**
         * "time" counts only when stored as a number; a string such as "5" or a missing key gives
         * 0.
         */
        fun extractVoiceDuration(content: Map<String, Any>): Int {
            return (content["time"] as? Number)?.toInt() ?: 0
        }

        /**
         * A missing "path" stays null, so callers can tell it apart from an empty path.
         */
        fun extractImagePath(content: Map<String, Any>): String? {
            return content["path"]?.toString()
        }

        fun extractVideoInfo(content: Map<String, Any>): Pair<String?, String?> {
            return Pair(
                content["path"]?.toString(),
                content["cover"]?.toString()
            )
        }

        /**
         * The name falls back to a default label while the path may stay null.
         */
        fun extractFileInfo(content: Map<String, Any>): Pair<String, String?> {
            return Pair(
                content["name"]?.toString() ?: "未知文件",
                content["path"]?.toString()
            )
        }

        /**
         * The member count is returned as text, so a numeric value such as 12 becomes "12".
         */
        fun extractGroupCardInfo(content: Map<String, Any>): Pair<String, String> {
            return Pair(
                content["group_name"]?.toString() ?: "群聊",
                content["member_count"]?.toString() ?: "未知"
            )
        }

        fun extractUserCardInfo(content: Map<String, Any>): String {
            return content["user_name"]?.toString() ?: "用户"
        }
    }
    
    /**
     * 视频工具类
     */
    object VideoUtil {
        /**
         * Minutes are not capped at 59: 125 gives "02:05" and 3725 gives "62:05".
         */
        fun formatVideoDuration(seconds: Int): String {
            val minutes = seconds / 60
            val remainingSeconds = seconds % 60
            return String.format("%02d:%02d", minutes, remainingSeconds)
        }
    }
}
