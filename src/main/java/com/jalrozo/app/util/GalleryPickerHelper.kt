/*
 * Picks one image from the gallery after making sure the read-images permission for this Android
 * version is held. setupLauncher must run first, since openGallery uses the lateinit launcher.
 * When the check fails, the permission is requested instead of opening the gallery, and the screen
 * decides from handlePermissionResult whether to retry.
 */
package com.jalrozo.app.util

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * 从相册选一张图片（扫码页识别相册里的二维码）
 * Without read access to images the permission is asked first with request code 1002; the screen
 * opens the gallery again once [handlePermissionResult] reports it granted.
 */
class GalleryPickerHelper(
    private val activity: FragmentActivity,
    private val onImagePicked: (Uri) -> Unit
) {
    private lateinit var pickImageLauncher: ActivityResultLauncher<String>

    private val readImagesPermission: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }

    /**
     * Registers the picker; must run before the activity is started.
     */
    fun setupLauncher() {
        // A cancelled pick returns a null URI, which is ignored, so onImagePicked only ever gets a
        // real URI.
        pickImageLauncher = activity.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let(onImagePicked)
        }
    }

    fun openGallery() {
        if (ContextCompat.checkSelfPermission(activity, readImagesPermission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(readImagesPermission), 1002)
            return
        }
        pickImageLauncher.launch("image/*")
    }

    fun handlePermissionResult(grantResults: IntArray): Boolean {
        // The request code is not checked here, so the caller must pass only the results for 1002.
        // An empty result counts as denied.
        return grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }
}
