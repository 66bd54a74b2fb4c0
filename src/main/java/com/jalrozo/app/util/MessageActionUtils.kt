/*
 * Carries out the actions a chat message offers: copying its text, forwarding one or several
 * messages, saving its media, confirming deletion and recalling it. Forwarding passes content
 * through forwardContent, which rewrites mentions into display names, before handing it to
 * ForwardActivity. It goes either as one JSON string that forwardField reads back or as flattened
 * string maps. Saving branches on message type, resolves the path with buildFullUrl and downloads
 * it with OkHttp on the IO dispatcher. It then writes the result through MediaStore or the public
 * Downloads folder and posts the outcome as a toast on the main thread. Recall checks permission
 * and a two-minute window, swaps a temp id for the stored server id, then calls
 * ChatViewModel.recallMessage.
 */
package com.jalrozo.app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.data.ChatType
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.repo.ChatRepository
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.ui.dialog.BaseConfirmDialog
import com.jalrozo.app.ui.forward.ForwardActivity
import com.jalrozo.app.ui.forward.ForwardMoreMsgActivity

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.io.Serializable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 消息操作工具类
 * 处理复制、转发、保存、删除、撤回等消息操作
 */
object MessageActionUtils {
    
    /**
     * 复制文本消息
     */
    fun copyText(context: Context, msg: ChatMsg) {
        // A missing "text" key copies an empty string rather than failing, so the clipboard is
        // still overwritten for messages without text.
        val text = msg.content["text"]?.toString() ?: ""
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("message", text)
        clipboard.setPrimaryClip(clip)
        AppToast.show("已复制")
    }
    
    /**
     * 转发单条消息
     */
    fun forward(context: Context, msg: ChatMsg) {
        // The receiver gets the id, type, content JSON and create time as separate extras rather
        // than the ChatMsg object itself.
        val intent = Intent(context, ForwardActivity::class.java)
        intent.putExtra("forward_msg_id", msg.id)
        intent.putExtra("forward_msg_type", msg.type)
        // The content map is passed as JSON, read back field by field with forwardField.
        intent.putExtra("forward_msg_content", Gson().toJson(forwardContent(msg)))
        intent.putExtra("forward_msg_create_time", msg.create_time)
        context.startActivity(intent)
    }

    /**
     * 转发多条消息
     * @param msg 未使用
     */
    fun forward(context: Context, msg: ArrayList<ChatMsg>) {
        val intent = Intent(context, ForwardMoreMsgActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * 转发出去的 content：文字里的 @user_id:x 换成 @昵称，因为目标会话里没有这份 at_list
     */
    private fun forwardContent(msg: ChatMsg): Map<String, Any> {
        // Messages without an at_list map are returned unchanged, so plain text and media content
        // pass through as they are.
        val atList = msg.content["at_list"] as? Map<*, *> ?: return msg.content
        // Each at_list entry maps a user id to a name, and folding over the entries replaces every
        // @user_id:<id> in the text. Example: "hi @user_id:7" with at_list {7: "Ann"} becomes "hi
        // @Ann", and the key "all" always becomes @所有人 whatever its name value.
        val text = atList.entries.fold(msg.content["text"]?.toString() ?: "") { t, (id, name) ->
            t.replace("@user_id:$id", if (id == "all") "@所有人" else "@$name")
        }
        // Map minus and plus build a new map, so the message's own content map is not modified;
        // at_list is dropped and text overwritten, so a message with at_list but no text gains an
        // empty text entry.
        return msg.content - "at_list" + ("text" to text)
    }

    /**
     * 读取 forward_msg_content（content 的 JSON）中的一个字段，没有时为 null
     */
    fun forwardField(content: String, key: String): String? =
        runCatching { JsonParser.parseString(content).asJsonObject.get(key)?.asString }.getOrNull()

    /**
     *  转发消息到统一Activity
     */
    fun forwardToUnified(context: Context, messages: ArrayList<ChatMsg>) {
        // An empty selection opens nothing.
        if (messages.isEmpty()) return
        
        // 转换消息为HashMap格式
        val messageList = messages.map { msg ->
            val msgMap = HashMap<String, String>()
            // Every value is stored as a String, with null create_time, user_id and chat_id turned
            // into empty strings, so each entry is a plain HashMap of strings.
            msgMap["id"] = msg.id
            msgMap["type"] = msg.type
            msgMap["create_time"] = msg.create_time ?: ""
            msgMap["user_id"] = msg.user_id ?: ""
            msgMap["chat_id"] = msg.chat_id ?: ""
            
            // 拼接content字段
            forwardContent(msg).forEach { (key, value) ->
                msgMap["content_$key"] = value.toString()
            }
            // By here each content entry has been added under a content_ prefix through toString,
            // so text "hi" is stored as content_text = "hi", and numbers or nested maps become
            // their string form; the prefix keeps content keys apart from the top-level id, type
            // and time keys.
            msgMap
        }

        // 跳转到统一的ForwardActivity
        val intent = Intent(context, ForwardActivity::class.java).apply {
            // map returns an ArrayList of HashMaps, both Serializable, so the cast holds; the
            // receiving screen reads the list under forward_message_data.
            putExtra("forward_message_data", messageList as Serializable)
        }
        context.startActivity(intent)
    }
    
    /**
     * 保存多媒体消息到本地
     */
    fun save(context: Context, msg: ChatMsg) {
        // 检查消息类型是否支持保存
        val mediaTypes = setOf("image", "video", "file")
        
        // Any other type, text included, stops here with a toast, and no coroutine is started.
        if (!mediaTypes.contains(msg.type)) {
            AppToast.show("该类型消息不支持保存")
            return
        }
        
        // 执行保存操作
        CoroutineScope(Dispatchers.Main).launch {
            // The scope is created fresh on the main dispatcher and is not tied to a lifecycle;
            // each helper switches to IO for its work and back to Main for its toasts.
            try {
                when (msg.type) {
                    "image" -> saveImage(context, msg)
                    "video" -> saveVideo(context, msg)
                    "file" -> saveFile(context, msg)
                }
            } catch (e: Exception) {
                // Each helper already catches exceptions inside its IO block, so this catch is
                // reached only by failures outside those blocks.
                e.printStackTrace()
                AppToast.show("保存失败: ${e.message}")
            }
        }
    }
    
    /**
     * 删除本地消息
     */
    fun delete(context: Context, msg: ChatMsg) {
        // Deletion needs a FragmentActivity because the confirmation dialog is shown through its
        // supportFragmentManager.
        if (context is androidx.fragment.app.FragmentActivity) {
            val config = BaseConfirmDialog.DialogConfig(
                title = "删除消息",
                message = "确定要删除这条消息吗？",
                cancelText = "取消",
                confirmText = "删除",
                confirmTextColor = ContextCompat.getColor(context, android.R.color.holo_red_light),
                onConfirm = {
                    AppToast.show("删除功能开发中")
                    // TODO: 实现删除功能
                }
            )
            BaseConfirmDialog.show(context.supportFragmentManager, config)
        } else {
            AppToast.show("无法执行删除操作")
        }
    }
    
    /**
     * 保存图片
     */
    private suspend fun saveImage(context: Context, msg: ChatMsg) {
        // A missing or empty path is reported on the main thread and nothing is downloaded.
        val path = msg.content["path"]?.toString() ?: ""
        if (path.isEmpty()) {
            withContext(Dispatchers.Main) {
                AppToast.show("图片路径为空")
            }
            return
        }
        
        // Network, decoding and MediaStore work all run on the IO dispatcher; any exception among
        // them becomes a toast rather than propagating to save.
        withContext(Dispatchers.IO) {
            try {
                // 构建完整URL
                val fullUrl = buildFullUrl(path)
                
                // 下载图片
                val bitmap = downloadImage(fullUrl)
                if (bitmap != null) {
                    // The millisecond timestamp only sets the display name; the stored location is
                    // chosen by MediaStore in saveImageToGallery.
                    val fileName = "IMG_${System.currentTimeMillis()}.jpg"
                    val success = saveImageToGallery(context, bitmap, fileName)
                    
                    withContext(Dispatchers.Main) {
                        if (success) {
                            AppToast.show("图片已保存到相册")
                        } else {
                            AppToast.show("保存图片失败")
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        AppToast.show("图片下载失败")
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    AppToast.show("保存图片异常: ${e.message}")
                }
            }
        }
    }
    
    /**
     * 保存视频
     */
    private suspend fun saveVideo(context: Context, msg: ChatMsg) {
        // Same guard as saveImage: an empty path ends the save with a toast before any network
        // work.
        val path = msg.content["path"]?.toString() ?: ""
        if (path.isEmpty()) {
            withContext(Dispatchers.Main) {
                AppToast.show("视频路径为空")
            }
            return
        }
        
        withContext(Dispatchers.IO) {
            try {
                // 构建完整URL
                val fullUrl = buildFullUrl(path)
                
                // 下载视频
                val tempFile = downloadFile(context, fullUrl, "temp_video.mp4")
                // downloadFile returns null on a non-success status or an exception, and may
                // return a file that was never written when the body was null, hence the exists()
                // check.
                if (tempFile != null && tempFile.exists()) {
                    val fileName = "VID_${System.currentTimeMillis()}.mp4"
                    val success = saveVideoToGallery(context, tempFile, fileName)
                    
                    // 清理临时文件
                    tempFile.delete()
                    
                    // The cache copy has already been deleted here, whether or not the gallery
                    // copy succeeded.
                    withContext(Dispatchers.Main) {
                        if (success) {
                            AppToast.show("视频已保存到相册")
                        } else {
                            AppToast.show("保存视频失败")
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        AppToast.show("视频下载失败")
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    AppToast.show("保存视频异常: ${e.message}")
                }
            }
        }
    }
    
    /**
     * 保存文件
     */
    private suspend fun saveFile(context: Context, msg: ChatMsg) {
        val path = msg.content["path"]?.toString() ?: ""
        // The message's own name is kept when present, so the saved file keeps its extension for
        // getMimeType; the fallback download_<millis> has no extension and maps to
        // application/octet-stream.
        val fileName = msg.content["name"]?.toString() ?: "download_${System.currentTimeMillis()}"
        
        if (path.isEmpty()) {
            withContext(Dispatchers.Main) {
                AppToast.show("文件路径为空")
            }
            return
        }
        
        withContext(Dispatchers.IO) {
            try {
                // 构建完整URL
                val fullUrl = buildFullUrl(path)
                
                // 下载文件到系统下载目录
                val success = downloadFileToDownload(context, fullUrl, fileName)
                
                withContext(Dispatchers.Main) {
                    if (success) {
                        AppToast.show("文件已保存到下载目录")
                    } else {
                        AppToast.show("文件下载失败")
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    AppToast.show("保存文件异常: ${e.message}")
                }
            }
        }
    }
    
    /**
     * 构建完整的URL
     */
    internal fun buildFullUrl(path: String): String {
        // Any path not starting with "http", which also covers "https", is treated as relative and
        // the current domain is prefixed as is. For example, /upload/a.jpg becomes the domain
        // followed directly by /upload/a.jpg, with no slash added or removed.
        return if (!path.startsWith("http")) {
            AppConfig.getCurrentDomain() + path
        } else {
            path
        }
    }
    
    /**
     * 下载图片
     */
    private fun downloadImage(url: String): Bitmap? {
        // The body is decoded in memory into one Bitmap; a body that is not an image decodes to
        // null, as do a non-success status and any exception.
        return try {
            val client = OkHttpClient()
            val request = Request.Builder().url(url).build()
            val response: Response = client.newCall(request).execute()
            
            if (response.isSuccessful) {
                response.body?.let { body ->
                    body.byteStream().use { inputStream ->
                        android.graphics.BitmapFactory.decodeStream(inputStream)
                    }
                }
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    
    /**
     * 下载文件到临时目录
     */
    internal fun downloadFile(context: Context, url: String, fileName: String): File? {
        // Writes into the app cache directory under the given name, replacing any existing file of
        // that name.
        return try {
            val client = OkHttpClient()
            val request = Request.Builder().url(url).build()
            val response: Response = client.newCall(request).execute()
            
            if (response.isSuccessful) {
                val tempFile = File(context.cacheDir, fileName)
                response.body?.let { body ->
                    body.byteStream().use { input ->
                        FileOutputStream(tempFile).use { output ->
                            input.copyTo(output)
                        }
                    }
                }
                // Returned even when the body was null, in which case the file may not exist.
                tempFile
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    
    /**
     * 保存图片到相册
     */
    internal fun saveImageToGallery(context: Context, bitmap: Bitmap, fileName: String): Boolean {
        return try {
            val contentResolver = context.contentResolver
            val contentValues = android.content.ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                // RELATIVE_PATH exists only from Android 10, so older versions let MediaStore
                // choose the default pictures location.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/JalrozoChat")
                }
            }
            
            // insert gives null when the row cannot be created, which makes the result false.
            val imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            imageUri?.let { uri ->
                contentResolver.openOutputStream(uri)?.use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                }
                // The decoded bitmap is re-encoded as JPEG at quality 100, so the saved file is a
                // JPEG whatever format was downloaded.
                true
            } ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }



    /**
     * 撤回消息
     *
     * @param context Context上下文
     * @param msg 要撤回的消息
     * @param chatType 聊天类型
     * @param currentUserRole 当前用户身份（仅群聊有效）
     */
    fun recall(context: Context, msg: ChatMsg, chatType: Int, currentUserRole: Int) {
        // 检查Context是否为FragmentActivity
        if (context !is androidx.fragment.app.FragmentActivity) {
            AppToast.show("无法执行撤回操作")
            return
        }

        // 使用统一的撤回工具类检查
        if (!MessageRecallHelper.canRecallMessage(msg, chatType, currentUserRole)) {
            // The helper gives the reason text for whichever rule canRecallMessage failed on.
            val failureMessage = MessageRecallHelper.getRecallFailureMessage(msg, chatType, currentUserRole)
            AppToast.show(failureMessage)
            return
        }

        // 检查时间限制（群聊管理员/群主不受时间限制）
        val isGroupAdmin = chatType == ChatType.GROUP.value && currentUserRole in listOf(1, 2) // 群主或管理员
        // In group chats, roles 1 and 2 skip the time window entirely; all other group roles and
        // every non-group chat go through it.
        if (!isGroupAdmin) {
            val currentTime = System.currentTimeMillis()
            // With no send time and no temp id (a message from the server), its create_time is
            // used.
            val clientSendTime = when {
                // A positive client_send_time takes priority. A temp_ id carries its send time in
                // milliseconds after the prefix, so temp_5000 gives 5000, and an unparsable suffix
                // gives 0.
                msg.client_send_time > 0 -> msg.client_send_time
                msg.id.startsWith("temp_") -> msg.id.removePrefix("temp_").toLongOrNull() ?: 0L
                else -> com.jalrozo.app.model.ChatViewModel.parseTimeToLong(msg.create_time)
            }
            // 2 * 60 * 1000 = 120000 ms. Sent at 1000000 and checked at 1120001, the gap is 120001
            // and the recall is refused, while a gap of exactly 120000 is allowed. A send time of
            // 0 always exceeds the window.
            val twoMinutesInMillis = 2 * 60 * 1000
            if (currentTime - clientSendTime > twoMinutesInMillis) {
                AppToast.show("超过2分钟无法撤回")
                return
            }
        }

        // 执行撤回操作
        performRecall(context, msg)
    }

    /**
     * Runs in the activity's lifecycleScope, so the coroutine is cancelled if the activity is
     * destroyed before it finishes.
     */
    private fun performRecall(context: androidx.fragment.app.FragmentActivity, msg: ChatMsg) {
        context.lifecycleScope.launch {
            // 获取聊天ID
            val chatId = when (context) {
                is com.jalrozo.app.ui.chat.ChatActivity -> context.chatInfo.chatId
                is com.jalrozo.app.ui.chat.group.GroupChatActivity -> context.chatInfo.groupId
                else -> msg.chat_id ?: ""
            }

            // chatId comes from the open chat screen when the context is one, otherwise from the
            // message; empty means there is no target, so no request is sent.
            if (chatId.isEmpty()) {
                AppToast.show("无法获取聊天ID，撤回失败")
                return@launch
            }

            // 检查消息状态，处理临时消息
            // 对于临时消息，尝试获取真实的服务器ID
            val messageId = if (msg.id.startsWith("temp_")) {
                // 临时消息，尝试从聊天记录中找到对应的真实消息
                val chatMessages = kotlinx.coroutines.runBlocking {
                    com.jalrozo.app.repo.ChatRepository.getChatMessages(chatId)
                }
                // A temp message is matched to a stored message only by identical non-null "text"
                // content and the same user_id, and the match must not itself be temporary; it
                // must also be stored within 30 seconds of the temp id's send time, so the same
                // words sent earlier are not taken for it.
                val sendTime = msg.id.removePrefix("temp_").toLongOrNull() ?: 0L
                // find returns the first stored message meeting every condition, in the order the
                // repository returns them.
                val matchingMessage = chatMessages.find { chatMsg ->
                    // 通过文本内容和发送者匹配找到对应的真实消息
                    val msgContent = msg.content["text"] as? String
                    val chatContent = chatMsg.content["text"] as? String
                    msgContent != null && chatContent != null &&
                    msgContent == chatContent && 
                    chatMsg.user_id == msg.user_id && 
                    !chatMsg.id.startsWith("temp_") &&
                    kotlin.math.abs(com.jalrozo.app.model.ChatViewModel.parseTimeToLong(chatMsg.create_time) - sendTime) <= 30000
                }
                // Without a match, the temp id is kept, which the next check rejects.
                matchingMessage?.id ?: msg.id
            } else {
                msg.id
            }

            // Example: temp_5000 with no stored counterpart stays temp_5000 and stops here without
            // a request.
            if (messageId.startsWith("temp_")) {
                AppToast.show("消息正在发送中，无法撤回")
                return@launch
            }

            // 发送撤回请求
            com.jalrozo.app.model.ChatViewModel.recallMessage(chatId, messageId)
        }
    }

    /**
     * 保存视频到相册
     */
    private fun saveVideoToGallery(context: Context, videoFile: File, fileName: String): Boolean {
        return try {
            val contentResolver = context.contentResolver
            val contentValues = android.content.ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/JalrozoChat")
                }
            }
            
            // Same MediaStore flow as saveImageToGallery, with videos placed under Movies on
            // Android 10 and later; the cached bytes are copied unchanged.
            val videoUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
            videoUri?.let { uri ->
                contentResolver.openOutputStream(uri)?.use { outputStream ->
                    videoFile.inputStream().use { inputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
                true
            } ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * 下载文件到系统下载目录
     * 兼容Android不同版本
     */
    private fun downloadFileToDownload(context: Context, url: String, fileName: String): Boolean {
        return try {
            // Both branches report failure as false; this catch turns exceptions from either
            // branch into false too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10及以上版本使用MediaStore API
                downloadFileWithMediaStore(context, url, fileName)
            } else {
                // Android 10以下版本使用传统方式
                downloadFileToPublicDownload(url, fileName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * Android 10+ 使用MediaStore API下载文件
     */
    private fun downloadFileWithMediaStore(context: Context, url: String, fileName: String): Boolean {
        val contentResolver = context.contentResolver
        val contentValues = android.content.ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(fileName))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/JalrozoChat")
            }
        }
        
        // MediaStore.Downloads exists only from Android 10, which is why only those versions take
        // this branch.
        val fileUri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
        // The entry is inserted before the download starts, and is removed again if the transfer
        // fails.
        return fileUri?.let { uri ->
            val ok = contentResolver.openOutputStream(uri)?.use { outputStream ->
                downloadFromUrl(url, outputStream)
            } ?: false
            if (!ok) contentResolver.delete(uri, null, null)
            ok
        } ?: false
    }
    
    /**
     * Android 10以下使用传统方式下载到公共下载目录
     */
    private fun downloadFileToPublicDownload(url: String, fileName: String): Boolean {
        // Writes straight into the shared Downloads folder, creating it first if it does not
        // exist.
        val publicDownloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        if (!publicDownloadDir.exists()) {
            publicDownloadDir.mkdirs()
        }
        
        val file = File(publicDownloadDir, fileName)
        return try {
            if (!file.canonicalPath.startsWith(publicDownloadDir.canonicalPath + File.separator)) {
                return false
            }
            val ok = file.outputStream().use { outputStream ->
                downloadFromUrl(url, outputStream)
            }
            // A failed transfer removes the partly written file, so no truncated download is left
            // behind.
            if (!ok) file.delete()
            ok
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * 从URL下载内容到输出流
     */
    private fun downloadFromUrl(url: String, outputStream: OutputStream): Boolean {
        // Streams the body straight into the caller's stream without holding it in memory; the
        // caller opens and closes that stream.
        return try {
            val client = OkHttpClient()
            val request = Request.Builder().url(url).build()
            val response: Response = client.newCall(request).execute()
            
            if (response.isSuccessful) {
                response.body?.let { body ->
                    body.byteStream().use { inputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
                // A successful status with a null body still counts as success and writes nothing.
                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    
    /**
     * 根据文件名获取MIME类型
     */
    private fun getMimeType(fileName: String): String {
        // The text after the last dot, lower-cased, picks the type: report.PDF gives
        // application/pdf, while a name with no dot gives an empty extension and
        // application/octet-stream.
        val extension = fileName.substringAfterLast('.', "").lowercase()
        return when (extension) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "mp4" -> "video/mp4"
            "avi" -> "video/avi"
            "mov" -> "video/quicktime"
            "pdf" -> "application/pdf"
            "doc", "docx" -> "application/msword"
            "xls", "xlsx" -> "application/vnd.ms-excel"
            "ppt", "pptx" -> "application/vnd.ms-powerpoint"
            "txt" -> "text/plain"
            "zip" -> "application/zip"
            "rar" -> "application/x-rar-compressed"
            "apk" -> "application/vnd.android.package-archive"
            else -> "application/octet-stream"
        }
    }
}
