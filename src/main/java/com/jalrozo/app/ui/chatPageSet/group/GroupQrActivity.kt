/*
 * Shows a group's QR code card and lets the user save it to the gallery. initView sets the title
 * bar, a seven-day expiry label and the save button. initData fills in the name with the member
 * count, loads the avatar and asks UserViewModel for a QR image whose content is
 * "group:<id>:<seconds>". The returned Base64 image is decoded into the card; saving renders the
 * card view to a bitmap and writes it on a worker thread, showing a dialog on success. Below
 * Android 13, saving first needs write-storage permission, and a granted result re-enters the save
 * path.
 */
package com.jalrozo.app.ui.chatPageSet.group

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Base64
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityGroupQrBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.dialog.SaveQrCodeDialog
import com.jalrozo.app.util.AppToast
import com.jalrozo.app.util.GroupAvatarLoader
import com.jalrozo.app.util.QrCodeUtils

import ex.ss.lib.base.extension.viewBinding

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.launch

class GroupQrActivity : BasicActivity<ActivityGroupQrBinding>() {

    override val binding: ActivityGroupQrBinding by viewBinding(ActivityGroupQrBinding::inflate)
    /**
     * Missing extras fall back to an empty id or name and a count of 0. An empty id skips the
     * avatar but is still put into the QR content.
     */
    private val groupId by lazy { intent.getStringExtra("group_id") ?: "" }
    private val groupName by lazy { intent.getStringExtra("group_name") ?: "" }
    private val memberCount by lazy { intent.getIntExtra("member_count", 0) }

    private var tvExpiryTime: TextView? = null

    companion object {
        private const val REQUEST_STORAGE_PERMISSION = 100
    }

    override fun initView() {
        binding.includeTitleBar.apply {
            tvTitle.text = "群二维码"
            tvBack.setOnClickListener { finish() }
        }


        updateExpirationText()

        // On Android 13 and up the permission check always passes, so saving starts at once. Below
        // that, a missing grant triggers a request, and saving resumes from
        // onRequestPermissionsResult.
        binding.btnSaveQrCode.setOnClickListener {
            if (hasStoragePermission()) {
                saveQrCodeToGallery()
            } else {
                requestStoragePermission()
            }
        }

    }

    override fun initData() {
        // 设置群信息
        binding.tvGroupName.text = "$groupName($memberCount)"


        loadGroupAvatar()

        generateQrCode()
    }

    /**
     * 加载群头像
     */
    private fun loadGroupAvatar() {
        // Without an id no avatar is requested, and the view keeps its layout default.
        if (groupId.isEmpty()) return
        
        val groupAvatarLoader = GroupAvatarLoader(this)
        lifecycleScope.launch {
            groupAvatarLoader.buildGroupAvatarAsync(groupId   , 200, false, 
                onSuccess = { bitmap ->
                    runOnUiThread {
                        // The bitmap is set inside runOnUiThread so the view is only touched on
                        // the main thread. onError is empty, so a failed load leaves the view
                        // unchanged.
                        binding.gavGroupAvatar.setImageBitmap(bitmap)
                    }
                },
                onError = { }
            )
        }
    }
    /**
     * 生成群二维码
     * 格式：group:groupId:timestamp
     */
    private fun generateQrCode() {
        // 当前时间戳（秒）
        val currentTimestamp = System.currentTimeMillis() / 1000
        
        // 构建二维码内容：group:groupId:timestamp
        val qrContent = "group:$groupId:$currentTimestamp"
        
        // The timestamp is whole seconds from integer division. For example, group g1 at
        // 1700000000123 ms gives "group:g1:1700000000".
        lifecycleScope.launch {
            UserViewModel.generateQrCode(qrContent).collect { data ->
                data.onSuccess {
                    loadBase64Image(it.qrcode)
                }.onFailed {
                    // A failure shows the server message if there is one, otherwise a fixed
                    // fallback.
                    AppToast.show(it.msg ?: "生成二维码失败")
                }
            }
        }
    }

    /**
     * 加载Base64格式的二维码图片
     */
    private fun loadBase64Image(base64String: String) {
        // Malformed Base64 throws and ends in the toast. Bytes that are not an image make
        // decodeByteArray return null, which clears the view instead.
        try {
            // 处理可能的 data:image/png;base64, 前缀
            val cleanBase64 = if (base64String.startsWith("data:image")) {
                // Everything up to and including the first comma is dropped, so
                // "data:image/png;base64,AAAA" becomes "AAAA".
                base64String.substring(base64String.indexOf(",") + 1)
            } else {
                base64String
            }

            // 解码 Base64 成字节数组
            val imageBytes = Base64.decode(cleanBase64, Base64.DEFAULT)
            // 转换成 Bitmap
            val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            // 设置到 ImageView
            binding.ivQrCode.setImageBitmap(bitmap)
        } catch (e: Exception) {
            // 解析失败，提示用户
            AppToast.show("加载二维码图片失败")
        }
    }

    /**
     * 保存二维码卡片到相册
     */
    private fun saveQrCodeToGallery() {
        // 将二维码卡片转换为Bitmap
        val bitmap = QrCodeUtils.viewToBitmap(binding.cardQrCode)

        // 保存到相册
        Thread {
            // The card bitmap was captured on the main thread before this worker starts. Only the
            // file write runs here, and a failed save shows nothing.
            val success = QrCodeUtils.saveBitmapToGallery(this, bitmap)
            runOnUiThread {
                if (success) {
                    showSaveSuccessDialog()
                }
            }
        }.start()
    }

    /**
     * 显示保存成功对话框
     */
    private fun showSaveSuccessDialog() {
        val dialog = SaveQrCodeDialog()
        dialog.show(supportFragmentManager, "SaveSuccessDialog")
    }

    /**
     * 检查存储权限
     */
    private fun hasStoragePermission(): Boolean {
        // API 33 and above is treated as already granted, and no permission is requested.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            true
        } else {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * 更新过期时间文本显示
     */
    private fun updateExpirationText() {
        // The label uses the device clock plus seven days, so on 3月28日 it reads 4月4日. The date is
        // not encoded in the QR content, which carries only the creation time.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, 7)
        val dateFormat = SimpleDateFormat("M月d日", Locale.getDefault())
        val expiryDate = dateFormat.format(calendar.time)
        
        binding.tvExpiration.text = "该二维码${expiryDate}前有效"
    }

    /**
     * 请求存储权限
     */
    private fun requestStoragePermission() {
        // On API 33 and above this does nothing, which matches hasStoragePermission returning true
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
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
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Only the first result is checked. A denial or an empty result silently drops the
            // save.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveQrCodeToGallery()
            }
        }
    }


}
