/*
 * Previews a pasted image file and lets the user attach a trimmed message before confirming.
 * Callers set the path and the callback through the setters before the dialog shows. initView then
 * loads the preview once and wires both confirm paths, the keyboard send action and the confirm
 * button, to pass the message text to the callback and dismiss.
 */
package com.jalrozo.app.ui.dialog

import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jalrozo.app.databinding.DialogImagePasteBinding
import ex.ss.lib.base.dialog.BaseDialog
import ex.ss.lib.base.extension.ViewBindingDelegate
import java.io.File

/**
 * 粘贴图片预览对话框
 */
class ImagePasteDialog : BaseDialog<DialogImagePasteBinding>() {

    private val inflateMethod =
        DialogImagePasteBinding::class.java.getMethod("inflate", LayoutInflater::class.java)

    override val binding: DialogImagePasteBinding by ViewBindingDelegate(
        { requireContext() },
        { viewLifecycleOwner.lifecycle },
        { inflateMethod.invoke(null, it) as DialogImagePasteBinding }
    )

    /**
     * An empty path means no preview is loaded; set it before initView runs, since later changes
     * are not reloaded.
     */
    private var imagePath: String = ""
    private var onConfirmCallback: ((String) -> Unit)? = null

    /**
     * 设置图片路径
     */
    fun setImagePath(path: String) {
        imagePath = path
    }

    /**
     * 设置确认回调
     */
    fun setOnConfirmCallback(callback: (String) -> Unit) {
        onConfirmCallback = callback
    }

    override fun initData() {
        // 图片在 initView 中加载
    }

    override fun initView() {
        with(binding) {

            // 加载图片
            if (imagePath.isNotEmpty()) {
                loadPastedImage(imagePath)
            }

            // 处理输入框的发送按钮
            etMessage.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    val message = etMessage.text.toString().trim()
                    // This matches the confirm button: the trimmed text, possibly empty, goes to
                    // the callback, and returning true marks the send action as handled; other
                    // actions return false for default handling.
                    onConfirmCallback?.invoke(message)
                    dismiss()
                    true
                } else {
                    false
                }
            }

            // 关闭按钮
            btnCancel.setOnClickListener {
                dismiss()
            }

            // 确认按钮
            btnConfirm.setOnClickListener {
                val message = etMessage.text.toString().trim()
                onConfirmCallback?.invoke(message)
                dismiss()
            }
        }
    }

    /**
     * 加载粘贴的图片
     */
    private fun loadPastedImage(imagePath: String) {
        // A missing or zero-length file leaves the preview blank, and any exception here is
        // swallowed, so the dialog still shows with working buttons.
        try {
            val imageFile = File(imagePath)
            if (!imageFile.exists()) {
                return
            }
            // Glide.with(this) ties the request to this fragment's lifecycle, and
            // DiskCacheStrategy.NONE writes nothing to Glide's disk cache, so each load reads the
            // file itself.
            if (imageFile.length() == 0L) {
                return
            }

            // 使用Glide加载图片，不使用磁盘缓存
            Glide.with(this)
                .load(imageFile)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(binding.ivImagePreview)
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    override fun isFullWidth(): Boolean = true

    override fun dimAmount(): Float = 0.5f

    /**
     * Unlike the clear-history dialog, this one does not ask for full height and keeps a width
     * margin of 60.
     */
    override fun widthMargin(): Int = 60

    override fun outsideCancel(): Boolean = true
}
