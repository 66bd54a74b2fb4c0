/*
 * Lets the user pick several documents and hands the caller private copies in the cache instead of
 * the original URIs. openFilePickerMultiple stores the callback and launches the picker. The
 * launcher's result handler copies each URI in turn and reports the files that copied.
 */
package com.jalrozo.app.util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.io.FileOutputStream

/**
 * 文件选择：系统文档选择器多选，选中的文件复制到应用缓存（保留原文件名）后交给调用方
 * Like ImageManager, the launcher is registered when the util is created, so it must be created
 * before the activity is started.
 */
class FilePickerUtil(private val activity: FragmentActivity) {

    /**
     * Only the most recent callback is kept, so a second open before the result arrives replaces
     * the first.
     */
    private var onFilesResult: ((List<File>) -> Unit)? = null

    private val pickFilesLauncher = activity.registerForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments()
    ) { uris: List<Uri> ->
        // An empty list means the picker was cancelled; nothing is reported then.
        if (uris.isEmpty()) return@registerForActivityResult
        // URIs that fail to copy are dropped, and the error toast appears only when none of them
        // copied.
        val files = uris.mapNotNull { copyToCache(activity, it) }
        if (files.isNotEmpty()) {
            onFilesResult?.invoke(files)
        } else {
            AppToast.show(activity, "读取文件失败")
        }
    }

    fun openFilePickerMultiple(onResult: (List<File>) -> Unit) {
        onFilesResult = onResult
        try {
            pickFilesLauncher.launch(arrayOf("*/*"))
        } catch (e: Exception) {
            AppToast.show(activity, "打开文件选择失败")
        }
    }

    private fun copyToCache(context: Context, uri: Uri): File? {
        return try {
            // The display name is cut to its last path segment, and "." or ".." is rejected so the
            // copy cannot land outside its folder. Otherwise a time-based name is used.
            val name = queryDisplayName(context, uri)?.substringAfterLast('/')
                ?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
                ?: "file_${System.currentTimeMillis()}"
            // A fresh folder per file keeps the original name while stopping two picks with the
            // same name from overwriting each other.
            val dir = File(context.cacheDir, "picked_${System.nanoTime()}").apply { mkdirs() }
            val target = File(dir, name)
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { i -> FileOutputStream(target).use { o -> i.copyTo(o) } }
            target
        } catch (e: Exception) {
            null
        }
    }

    private fun queryDisplayName(context: Context, uri: Uri): String? {
        return context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    }
}
