/*
 * Chooses where a chat file is opened from, ending each path in VideoPlayerActivity or in a system
 * view intent built by viewFile. Downloads run in a main-thread scope that switches to IO for the
 * transfer and back for the UI. The callback runs once the open has started or the download
 * attempt has ended, but not when there is no server path.
 */
package com.jalrozo.app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.ui.chat.VideoPlayerActivity
import com.jalrozo.app.util.ChatMessageTypeUtil.FileUtil
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 打开聊天中的视频/文件消息
 * Videos play in VideoPlayerActivity (local copy first, else streamed from the server). Other
 * files open in an app chosen by the system: the local copy if the sender still has it, else the
 * copy downloaded earlier into the cache, else the file is downloaded first, with the message
 * marked as downloading meanwhile.
 */
object FileOpenUtil {

    private val scope = CoroutineScope(Dispatchers.Main)

    fun openFile(
        context: Context,
        fileName: String,
        filePath: String,
        isSent: Boolean,
        localPath: String?,
        messageId: String,
        chatId: String?,
        callback: () -> Unit
    ) {
        // The sender's local path counts only for sent messages, and only if the file still
        // exists; otherwise localFile is null.
        val localFile = localPath?.takeIf { isSent && it.isNotEmpty() }?.let { File(it) }?.takeIf { it.exists() }

        if (FileUtil.isVideoFile(fileName)) {
            val intent = Intent(context, VideoPlayerActivity::class.java)
                .putExtra("video_path", localFile?.absolutePath ?: filePath)
            // Starting an activity from a non-Activity context requires NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            callback()
            return
        }

        val cachedFile = File(context.cacheDir, fileName)
        // The non-empty check matters: with an empty name, cachedFile is cacheDir itself, which
        // exists and would be opened as the file.
        val readyFile = localFile ?: cachedFile.takeIf { fileName.isNotEmpty() && it.exists() }
        if (readyFile != null) {
            viewFile(context, readyFile, fileName)
            callback()
            return
        }
        // Without a server path nothing can be fetched, and the callback is not called here.
        if (filePath.isEmpty()) {
            AppToast.show(context, "文件不存在")
            return
        }

        scope.launch {
            // The downloading flag is set and cleared only when chatId is present. It is cleared
            // before the download result is checked.
            if (!chatId.isNullOrEmpty()) ChatViewModel.setMessageDownloading(chatId, messageId, true)
            val downloaded = withContext(Dispatchers.IO) {
                MessageActionUtils.downloadFile(context, MessageActionUtils.buildFullUrl(filePath), fileName)
            }
            if (!chatId.isNullOrEmpty()) ChatViewModel.setMessageDownloading(chatId, messageId, false)
            if (downloaded != null && downloaded.exists()) {
                viewFile(context, downloaded, fileName)
            } else {
                AppToast.show(context, "文件下载失败")
            }
            callback()
        }
    }

    private fun viewFile(context: Context, file: File, fileName: String) {
        val extension = fileName.substringAfterLast('.', "").lowercase()
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
        try {
            // The authority must match a FileProvider declared for this package. A file outside
            // the provider's configured paths throws IllegalArgumentException, which is caught
            // below.
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, mimeType)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AppToast.show(context, "没有可以打开此文件的应用")
        } catch (e: IllegalArgumentException) {
            AppToast.show(context, "无法打开此文件")
        }
    }
}
