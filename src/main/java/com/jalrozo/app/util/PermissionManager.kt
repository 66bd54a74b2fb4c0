/*
 * Checks and requests the camera, microphone and image-reading permissions for one activity. Each
 * request goes out under its own code so the screen's result handler can tell them apart. Grants
 * are checked one at a time through isGranted, while results come back as an array that
 * isPermissionGranted judges as a whole.
 */
package com.jalrozo.app.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * 运行时权限管理
 * The request codes are the ones the screens check in onRequestPermissionsResult: camera 100,
 * storage 101, record audio 102, camera with audio 103.
 */
class PermissionManager(private val activity: Activity) {

    companion object {
        private const val REQUEST_CAMERA = 100
        private const val REQUEST_STORAGE = 101
        private const val REQUEST_RECORD_AUDIO = 102
        private const val REQUEST_CAMERA_AUDIO = 103
    }

    /** Android 13+ reads images through READ_MEDIA_IMAGES, older versions through READ_EXTERNAL_STORAGE. */
    private val storagePermission: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }

    fun hasCameraPermission(): Boolean = isGranted(Manifest.permission.CAMERA)

    fun hasRecordAudioPermission(): Boolean = isGranted(Manifest.permission.RECORD_AUDIO)

    /**
     * Uses the same version-dependent permission as requestStoragePermission, so the check and the
     * request always agree.
     */
    fun hasStoragePermission(): Boolean = isGranted(storagePermission)

    fun requestCameraPermission() {
        request(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
    }

    fun requestStoragePermission() {
        request(arrayOf(storagePermission), REQUEST_STORAGE)
    }

    fun requestRecordAudioPermission() {
        request(arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_RECORD_AUDIO)
    }

    fun requestCameraAudioPermission() {
        // Both permissions go in one request, so the result array holds two entries and both must
        // be granted. For example, [GRANTED, DENIED] gives false.
        request(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), REQUEST_CAMERA_AUDIO)
    }

    /**
     * True only when every requested permission was granted; an empty result (request cancelled)
     * counts as denied.
     */
    fun isPermissionGranted(grantResults: IntArray): Boolean {
        return grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }

    private fun isGranted(permission: String): Boolean {
        // Looks only at the current grant state, without asking the user.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    private fun request(permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}
