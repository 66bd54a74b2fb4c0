/*
 * Lets a FragmentActivity obtain local image file paths from the camera or the gallery and passes
 * them to callbacks supplied by the caller. Every activity-result launcher is registered when the
 * object is constructed, so an instance must be created before the activity reaches STARTED, as
 * the AndroidX result API requires. Each public open method first stores its callback and then
 * launches either the Photo Picker or a legacy intent. When a result arrives, content URIs are
 * copied into app-owned files through ImageUtils, compressed, and handed to the stored callback.
 * Camera and single-image gallery picks share one callback slot, so the most recent open call
 * decides who receives the next single result.
 */
package com.jalrozo.app.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import ex.ss.lib.base.extension.toast
import java.io.File

/**
 * 图片管理器
 * 统一处理相机拍照和相册选择功能，使用ActivityResultAPI
 * 支持Android 13+ Photo Picker和传统图库选择
 */
class ImageManager(private val activity: FragmentActivity) {

    /**
     * This is the target file for the pending camera capture. openCamera sets it before launching,
     * and the camera result reads it back, because TakePicture reports only success and not the
     * file location.
     */
    private var currentPhotoFile: File? = null

    // 回调函数 - 单张图片
    private var onImageResult: ((String) -> Unit)? = null
    // 回调函数 - 多张图片
    private var onMultipleImageResult: ((List<String>) -> Unit)? = null

    companion object {
        /**
         * This limit is passed only to the Photo Picker multi-select; the legacy multi-select
         * intent and its result handling apply no count limit.
         */
        const val MAX_SELECT_COUNT = 9
    }

    // 注册相机拍照启动器
    private val cameraLauncher = activity.registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { isSuccess ->
        if (isSuccess && currentPhotoFile != null) {
            // The camera wrote straight into currentPhotoFile through the FileProvider URI, so the
            // file needs only compression and no copying. A false isSuccess, for example when the
            // user cancels, sends no callback.
            handleImageResult(currentPhotoFile!!.absolutePath)
        }
    }

    // Android 13+ Photo Picker 单选
    private val photoPickerLauncher = activity.registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        uri?.let {
            // A null URI means the user closed the picker, which is ignored without a callback.
            try {
                handleGalleryResult(it)
            } catch (e: Exception) {
                // 避免崩溃
                toast(activity, "图片选择失败，请重试")
            }
        }
    }

    // Android 13+ Photo Picker 多选
    private val multiplePhotoPickerLauncher = activity.registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(MAX_SELECT_COUNT)
    ) { uris: List<Uri> ->
        try {
            // An empty list means the user picked nothing, so neither a callback nor a toast is
            // sent.
            if (uris.isNotEmpty()) {
                handleMultipleGalleryResult(uris)
            }
        } catch (e: Exception) {
            toast(activity, "图片处理失败，请重试")
        }
    }

    // 传统图库选择单张（向后兼容）
    private val legacyGalleryLauncher = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            // Any result code other than RESULT_OK, such as a cancel, is ignored.
            Activity.RESULT_OK -> {
                result.data?.data?.let { uri ->
                    handleGalleryResult(uri)
                }
            }
        }
    }

    // 传统图库选择多张（向后兼容）
    private val legacyMultipleGalleryLauncher = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                val uris = mutableListOf<Uri>()
                // A multi-selection arrives in clipData; items without a URI are skipped.
                result.data?.clipData?.let { clipData ->
                    for (i in 0 until clipData.itemCount) {
                        clipData.getItemAt(i)?.uri?.let { uris.add(it) }
                    }
                }
                // 没有多选结果时取单张结果
                if (uris.isEmpty()) {
                    // Galleries that return one image, or that ignore EXTRA_ALLOW_MULTIPLE, put it
                    // in data instead of clipData, so it is used as a one-element list.
                    result.data?.data?.let { uris.add(it) }
                }

                if (uris.isNotEmpty()) {
                    handleMultipleGalleryResult(uris)
                }
            }
        }
    }

    /**
     * 打开相机拍照
     */
    fun openCamera(onResult: (String) -> Unit) {
        // The callback is stored before launching so that the result handler, which runs later,
        // can find it; it stays set even if an exception occurs below.
        onImageResult = onResult
        try {
            // Creates an empty file under the app's external Pictures directory, which the camera
            // will fill.
            currentPhotoFile = ImageUtils.createImageFile(activity)
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // this file; otherwise getUriForFile throws and the catch below shows the error
            // message.
            val photoURI: Uri = FileProvider.getUriForFile(
                activity,
                "${activity.applicationContext.packageName}.fileprovider",
                currentPhotoFile!!
            )
            cameraLauncher.launch(photoURI)
        } catch (e: Exception) {
            toast(activity, "启动相机失败：${e.message}")
        }
    }

    /**
     * 打开图库选择单张图片
     */
    fun openGallery(onResult: (String) -> Unit) {
        onImageResult = onResult
        // The Photo Picker is used only on API 33 and up and only when it is available; if the
        // launch throws, control falls through to the legacy intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && isPhotoPickerAvailable()) {
            try {
                photoPickerLauncher.launch(
                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                )
                return
            } catch (e: Throwable) {
                // Photo Picker失败，降级到传统图库
            }
        }
        // 向后兼容：使用传统图库
        openLegacyGallery()
    }

    /**
     * 打开图库选择多张图片
     */
    fun openGalleryMultiple(onResult: (List<String>) -> Unit) {
        onMultipleImageResult = onResult
        // Uses the same selection rule as openGallery, and the picker caps the selection at
        // MAX_SELECT_COUNT images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && isPhotoPickerAvailable()) {
            try {
                multiplePhotoPickerLauncher.launch(
                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                )
                return
            } catch (e: Throwable) {
                // Photo Picker失败，降级到传统图库
            }
        }
        // 向后兼容：使用传统图库
        openLegacyGalleryMultiple()
    }

    /**
     * 检查Photo Picker是否可用
     */
    private fun isPhotoPickerAvailable(): Boolean {
        return ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(activity)
    }

    /**
     * 传统图库选择单张
     */
    private fun openLegacyGallery() {
        try {
            val intent = Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            // Setting the type clears the data URI passed to the constructor, so the launched
            // intent is ACTION_PICK carrying only an image MIME type.
            intent.type = "image/*"

            legacyGalleryLauncher.launch(intent)
        } catch (e: Exception) {
            toast(activity, "打开图库失败：${e.message}")
        }
    }

    /**
     * 传统图库选择多张
     */
    private fun openLegacyGalleryMultiple() {
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "image/*"
                // EXTRA_ALLOW_MULTIPLE is only a request; a handler may still return a single
                // image, which the result handler covers through data.
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                // CATEGORY_OPENABLE limits results to content that can be opened as a stream,
                // which copyUriToFile relies on.
                addCategory(Intent.CATEGORY_OPENABLE)
            }
            legacyMultipleGalleryLauncher.launch(Intent.createChooser(intent, "选择图片"))
        } catch (e: Exception) {
            toast(activity, "打开图库失败：${e.message}")
        }
    }

    /**
     * 检查是否需要存储权限
     * Photo Picker不需要权限，传统图库需要
     */
    fun needsStoragePermission(): Boolean {
        // Returns true only below API 33, and then only when the device is below API 30 or lacks
        // the picker. For example, API 29 gives true, API 31 with the picker gives false, and API
        // 33 always gives false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
               (Build.VERSION.SDK_INT < Build.VERSION_CODES.R ||
               !isPhotoPickerAvailable())
    }

    /**
     * 处理图库选择结果
     */
    private fun handleGalleryResult(uri: Uri) {
        try {
            // The picked URI is copied into an app-owned file so that compression and the caller
            // work on a plain path. A null result means the stream could not be opened or written.
            val imageFile = ImageUtils.copyUriToFile(activity, uri)
            if (imageFile != null) {
                handleImageResult(imageFile.absolutePath)
            } else {
                toast(activity, "处理图片失败")
            }
        } catch (e: Exception) {
            toast(activity, "处理图片失败：${e.message}")
        }
    }

    /**
     * 处理多选图库选择结果
     */
    private fun handleMultipleGalleryResult(uris: List<Uri>) {
        try {
            // Each URI is copied and then compressed on the calling thread, and failed copies are
            // skipped. Picking 3 images where 1 cannot be read therefore delivers a list of 2
            // paths.
            val compressedPaths = mutableListOf<String>()
            uris.forEach { uri ->
                val imageFile = ImageUtils.copyUriToFile(activity, uri)
                if (imageFile != null) {
                    val compressedPath = ImageUtils.compressImage(imageFile.absolutePath)
                    compressedPaths.add(compressedPath)
                }
            }

            // A toast appears only when every copy failed.
            if (compressedPaths.isNotEmpty()) {
                onMultipleImageResult?.invoke(compressedPaths)
            } else {
                toast(activity, "处理图片失败")
            }
        } catch (e: Exception) {
            toast(activity, "处理图片失败：${e.message}")
        }
    }

    /**
     * 处理图片结果（相机和相册选择后的统一处理）
     */
    private fun handleImageResult(imagePath: String) {
        try {
            // compressImage returns the input path unchanged when no compression is needed or when
            // it fails, so the callback always receives a path.
            val result = ImageUtils.compressImage(imagePath)

            onImageResult?.invoke(result)
        } catch (e: Exception) {
            toast(activity, "处理图片失败：${e.message}")
        }
    }
}
