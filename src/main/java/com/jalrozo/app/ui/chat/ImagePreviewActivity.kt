/*
 * Shows one image full screen and can save it to the gallery. The path is turned into a Glide
 * address for display. Saving reads the file directly if it exists or downloads it first, then
 * decodes it and reports the result on the main thread.
 */
package com.jalrozo.app.ui.chat

import android.graphics.BitmapFactory
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.databinding.ActivityImagePreviewBinding
import com.jalrozo.app.util.AppToast
import com.jalrozo.app.util.MessageActionUtils
import ex.ss.lib.base.extension.viewBinding
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 图片预览界面
 * "image_path" 可以是 http 地址、本地绝对路径或服务器相对路径；点击图片关闭，点击保存存入相册
 */
class ImagePreviewActivity : BasicActivity<ActivityImagePreviewBinding>() {

    override val binding: ActivityImagePreviewBinding by viewBinding()

    private val imagePath: String by lazy { intent.getStringExtra("image_path") ?: "" }

    override fun initView() {
        // 与聊天气泡里的图片使用同样的路径规则：本地文件加 file://，服务器相对路径加域名
        val fixedPath = when {
            imagePath.startsWith("http://") || imagePath.startsWith("https://") -> imagePath
            imagePath.startsWith("/storage/") || imagePath.startsWith("/data/") -> "file://$imagePath"
            imagePath.startsWith("/") -> AppConfig.getCurrentDomain() + imagePath
            else -> if (File(imagePath).exists()) "file://$imagePath" else AppConfig.getCurrentDomain() + "/" + imagePath
        }
        // An empty path loads nothing.
        if (imagePath.isNotEmpty()) Glide.with(this).load(fixedPath).into(binding.ivPreview)
        binding.ivPreview.setOnClickListener { finish() }
        binding.ivSave.setOnClickListener { saveImage() }
    }

    override fun initData() {}

    /**
     * 保存到相册：本地文件直接读取，否则先下载
     */
    private fun saveImage() {
        if (imagePath.isEmpty()) {
            AppToast.show("图片路径为空")
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            val fileName = "IMG_${System.currentTimeMillis()}.jpg"
            val localFile = File(imagePath).takeIf { it.exists() }
                ?: MessageActionUtils.downloadFile(this@ImagePreviewActivity, MessageActionUtils.buildFullUrl(imagePath), fileName)
            val bitmap = localFile?.takeIf { it.exists() }?.let { BitmapFactory.decodeFile(it.absolutePath) }
            // Fails when the file is absent or cannot be decoded as an image.
            val success = bitmap != null && MessageActionUtils.saveImageToGallery(this@ImagePreviewActivity, bitmap, fileName)
            withContext(Dispatchers.Main) {
                AppToast.show(if (success) "图片已保存到相册" else "保存图片失败")
            }
        }
    }
}
