/*
 * Scans a QR code live from the camera or from a gallery image, sends the decoded text to
 * UserViewModel.scanQrCode and opens a user or group screen depending on the returned type. Both
 * input paths end in handleQRCodeResult. If the result is recognized, the next screen opens and
 * this one finishes. Unknown types, failed results and exceptions resume the camera so scanning
 * can continue.
 */
package com.jalrozo.app.ui.scan

import android.content.Intent
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityScanQrcodeBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.group.GroupCardActivity
import com.jalrozo.app.util.CameraScannerHelper
import com.jalrozo.app.util.GalleryPickerHelper
import com.jalrozo.app.util.PermissionManager
import com.jalrozo.app.util.QRCodeDecoderHelper
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

class ScanQRCodeActivity : BasicActivity<ActivityScanQrcodeBinding>() {

    companion object {
        private const val REQUEST_CAMERA_PERMISSION = 1001
    }

    override val binding: ActivityScanQrcodeBinding by viewBinding()

    private lateinit var cameraScannerHelper: CameraScannerHelper
    private lateinit var galleryPickerHelper: GalleryPickerHelper
    private lateinit var permissionManager: PermissionManager

    override fun initView() {
        setupTitleBar()
        // Helpers must exist before checkCameraPermission runs, because it may start the camera at
        // once; onResume and onDestroy also read these lateinit fields.
        setupHelpers()
        checkCameraPermission()
    }

    private fun setupTitleBar() {
        binding.includeTitleBar.tvBack.compoundDrawableTintList = 
            ContextCompat.getColorStateList(this, android.R.color.white)
        binding.includeTitleBar.tvBack.setOnClickListener { finish() }
    }

    private fun setupHelpers() {
        cameraScannerHelper = CameraScannerHelper(
            this,
            binding.scannerContainer,
            ::handleQRCodeResult
        )
        cameraScannerHelper.setupScanner()

        // Picked images are decoded into the same handleQRCodeResult path. A decode failure only
        // shows a short toast and does not resume the camera.
        galleryPickerHelper = GalleryPickerHelper(
            this,
            { uri ->
                QRCodeDecoderHelper.decodeFromImage(
                    contentResolver,
                    uri,
                    ::handleQRCodeResult,
                    { Toast.makeText(this, "解析二维码失败", Toast.LENGTH_SHORT).show() }
                )
            }
        )
        galleryPickerHelper.setupLauncher()

        permissionManager = PermissionManager(this)
    }

    private fun checkCameraPermission() {
        if (permissionManager.hasCameraPermission()) {
            cameraScannerHelper.startCamera()
        } else {
            permissionManager.requestCameraPermission()
        }
    }

    private fun handleQRCodeResult(result: String) {
        // lifecycleScope ties the request to this activity, so collection is cancelled when it is
        // destroyed.
        lifecycleScope.launch {
            try {
                // Every emitted result is handled. A failure or an unhandled type resumes the
                // camera rather than ending the scan.
                UserViewModel.scanQrCode(result).collect {
                    it.onSuccess { data ->
                        when (data.type) {
                            "user" -> handleUserQRCode(data.data)
                            "group" -> handleGroupQRCode(data.data)
                            else -> cameraScannerHelper.resumeCamera()
                        }
                    }.onFailed {
                        cameraScannerHelper.resumeCamera()
                    }
                }
            } catch (e: Exception) {
                cameraScannerHelper.resumeCamera()
            }
        }
    }

    private fun handleUserQRCode(data: Any?) {
        val intent = Intent(this, ScanResultActivity::class.java).apply {
            // The whole user payload is passed on as one JSON string under "user_data".
            putExtra("user_data", Gson().toJson(data))
        }
        startActivity(intent)
        // Finishing removes the scanner from the back stack, so Back does not return to scanning.
        finish()
    }

    private fun handleGroupQRCode(data: Any?) {
        val intent = Intent(this, GroupCardActivity::class.java).apply {
            val dataJson = Gson().toJson(data)
            // Serializing to JSON and parsing it back converts the untyped data into
            // GroupQrCodeData so that its fields can be read.
            val groupData = Gson().fromJson(dataJson, GroupQrCodeData::class.java)
            putExtra("group_id", groupData.id)
            putExtra("group_name", groupData.name)
            putExtra("avatar", groupData.avatar)
            putExtra("num", groupData.num)
        }
        startActivity(intent)
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // If the permission is denied for request code 100, the screen closes, since it cannot
            // scan from the camera.
            100 -> {
                if (permissionManager.isPermissionGranted(grantResults)) {
                    cameraScannerHelper.startCamera()
                } else {
                    finish()
                }
            }
            1002 -> {
                // For request code 1002, the gallery opens only when galleryPickerHelper reports
                // the grant as successful.
                if (galleryPickerHelper.handlePermissionResult(grantResults)) {
                    galleryPickerHelper.openGallery()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the camera when returning to the screen, but only once the helper is
        // initialized and the permission is held.
        if (cameraScannerHelper.isInitialized && permissionManager.hasCameraPermission()) {
            cameraScannerHelper.startCamera()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the camera when the activity is destroyed.
        cameraScannerHelper.stopCamera()
    }

    override fun initData() {
    }
}
