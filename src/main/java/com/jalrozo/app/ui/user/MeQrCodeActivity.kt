/*
 * Shows the signed-in user's name, avatar and a QR code image on one screen, and lets the user
 * save that card to the gallery or open the scanner. initView sets up the title bar and buttons.
 * initData fills the name and avatar from UserConfig.user and asks UserViewModel for the QR image,
 * which comes back as base64 and is decoded into the image view. Below Android 13, saving first
 * asks for storage access and resumes in onRequestPermissionsResult; on 13 and above it saves at
 * once.
 */
package com.jalrozo.app.ui.user

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.databinding.ActivityQrCodeBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.dialog.SaveQrCodeDialog
import com.jalrozo.app.ui.scan.ScanQRCodeActivity
import com.jalrozo.app.util.AvatarUtils
import com.jalrozo.app.util.Base64ImageUtils
import com.jalrozo.app.util.QrCodeUtils
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MeQrCodeActivity : BasicActivity<ActivityQrCodeBinding>() {
    override val binding: ActivityQrCodeBinding by viewBinding()

    companion object {
        // Request code that onRequestPermissionsResult matches to recognise this storage request
        // among other permission requests.
        private const val REQUEST_STORAGE_PERMISSION = 100
    }

    override fun initView() {
        setupTitleBar()
        setupClickListeners()
    }

    /**
     * 设置标题栏
     */
    private fun setupTitleBar() {
        binding.includeTitleBar.apply {
            tvTitle.text = "我的二维码"
            tvTitle.setTextColor(ContextCompat.getColor(this@MeQrCodeActivity, R.color.white))
            tvBack.compoundDrawableTintList = ContextCompat.getColorStateList(this@MeQrCodeActivity, R.color.white)
            tvBack.setOnClickListener { finish() }
        }
    }

    private fun setupClickListeners() {
        // 保存二维码
        binding.btnSaveQrCode.setOnClickListener {
            // On Android 13 and above this check always passes, so the save runs straight away.
            if (hasStoragePermission()) {
                saveQrCodeToGallery()
            } else {
                // The save is not retried here; it continues in onRequestPermissionsResult only if
                // access is granted.
                requestStoragePermission()
            }
        }

        // 扫一扫
        binding.btnScan.setOnClickListener {
            startActivity(Intent(this, ScanQRCodeActivity::class.java))
        }
    }

    override fun initData() {
        loadUserInfo()
        generateQrCode()
    }

    /**
     * 加载用户信息
     */
    private fun loadUserInfo() {
        val user = UserConfig.user
        
        // 设置用户名
        binding.tvUsername.text = user?.nickname
        
        // 加载头像
        val avatarUrl = user?.avatar?.let {
            if (it.isNotEmpty()) {
                if (!it.startsWith("http")) {
                    AppConfig.getCurrentDomain() + it
                } else {
                    it
                }
            } else {
                ""
            }
        } ?: ""
        
        AvatarUtils.loadAvatarLarge(binding.ivAvatar, avatarUrl, R.drawable.icon_default_tx)
    }

    /**
     * 生成二维码
     */
    private fun generateQrCode() {
        val user = UserConfig.user
        // The content is "user:" plus the id, for example "user:42"; with no user it falls back to
        // "user:guest".
        val qrContent = if (user != null) {
            // 生成包含用户ID的二维码内容
            "user:${user.id}"
        } else {
            "user:guest"
        }

        // Collected in lifecycleScope, so collection stops when the activity is destroyed; a
        // failed result or null data leaves the QR image unchanged.
        lifecycleScope.launch {
            UserViewModel.generateQrCode(qrContent).collect { data ->
                if (data.isSuccess()) {
                    data.data?.let { qrCodeData ->
                        // 直接显示base64图片
                        Base64ImageUtils.loadBase64ToImageView(
                            binding.ivQrCode,
                            qrCodeData.qrcode
                        )
                    }
                }
            }
        }
    }

    /**
     * 保存二维码到相册
     */
    private fun saveQrCodeToGallery() {
        // 将CardView转换为Bitmap
        val bitmap = QrCodeUtils.viewToBitmap(binding.cardQrCode)
        
        // Writing to the gallery runs off the main thread; only the dialog is shown back on the
        // main thread while the activity can still show it, and a failed save shows nothing.
        val appContext = applicationContext
        // The bitmap is already taken from the card view on the main thread, so the IO block gets
        // a finished bitmap and does not read any views.
        lifecycleScope.launch {
            val success = withContext(Dispatchers.IO) {
                QrCodeUtils.saveBitmapToGallery(appContext, bitmap)
            }
            if (success && !supportFragmentManager.isStateSaved) {
                showSaveSuccessDialog()
            }
        }
    }

    /**
     * 显示保存成功弹窗
     */
    private fun showSaveSuccessDialog() {
        SaveQrCodeDialog().show(supportFragmentManager, "SaveSuccessDialog")
    }

    /**
     * 检查存储权限
     */
    private fun hasStoragePermission(): Boolean {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ 不需要存储权限
            true
        } else {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * 请求存储权限
     */
    private fun requestStoragePermission() {
        // Uses the same Android 13 cut-off as hasStoragePermission, which never returns false at
        // or above it, so no dialog is needed there.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_STORAGE_PERMISSION
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQUEST_STORAGE_PERMISSION -> {
                // Only the first result is checked because exactly one permission is requested. An
                // empty array, as when the request is interrupted, or a denial leaves the save
                // undone until the button is tapped again.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveQrCodeToGallery()
                }
            }
        }
    }
}
