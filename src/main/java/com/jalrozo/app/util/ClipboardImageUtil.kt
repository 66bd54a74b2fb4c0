/*
 * Finds an image URI on the primary clip and turns it into a local file through
 * ImageUtils.copyUriToFile. Both public calls share the same lookup, so they agree on what counts
 * as an image.
 */
package com.jalrozo.app.util

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri

/**
 * 剪切板图片工具：检测剪切板里的图片，并复制成本地文件供发送
 */
object ClipboardImageUtil {

    /**
     * True when the primary clip carries an image: its description declares an image MIME type and
     * its first item has a URI.
     */
    fun hasImageInClipboard(context: Context): Boolean {
        return getClipboardImageUri(context) != null
    }

    /**
     * 把剪切板图片复制到应用图片目录，返回本地路径；没有图片或复制失败时为 null
     */
    fun getImageFromClipboard(context: Context): String? {
        val uri = getClipboardImageUri(context) ?: return null
        return ImageUtils.copyUriToFile(context, uri)?.absolutePath
    }

    private fun getClipboardImageUri(context: Context): Uri? {
        return try {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return null
            val clip = clipboard.primaryClip ?: return null
            if (clip.itemCount == 0) return null
            // A null description or a non-image MIME type yields null, and only the clip's first
            // item is used.
            val isImage = clip.description?.hasMimeType("image/*") == true
            if (isImage) clip.getItemAt(0).uri else null
        } catch (e: Exception) {
            null
        }
    }
}
