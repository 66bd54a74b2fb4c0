/*
 * Shows a full-screen confirmation over a dimmed backdrop and runs a caller-supplied action only
 * when the clear button is tapped. The companion show() stores the callback on a new instance
 * before handing it to the FragmentManager. initView wires the buttons, and onStart makes the
 * window draw edge to edge behind a transparent status bar. Cancel, a backdrop tap and the clear
 * button all end in dismiss(); only the clear button calls the callback first.
 */
package com.jalrozo.app.ui.dialog

import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentManager
import com.jalrozo.app.databinding.DialogClearChatHistoryBinding
import ex.ss.lib.base.dialog.BaseDialog
import ex.ss.lib.base.extension.ViewBindingDelegate

/**
 * 清空聊天记录确认对话框
 */
class ClearChatHistoryDialog : BaseDialog<DialogClearChatHistoryBinding>() {

    private var onConfirm: (() -> Unit)? = null

    /**
     * Looks up the generated binding's static inflate(LayoutInflater) once per instance; the
     * delegate below calls it with a null receiver because the method is static.
     */
    private val inflateMethod =
        DialogClearChatHistoryBinding::class.java.getMethod("inflate", LayoutInflater::class.java)

    override val binding: DialogClearChatHistoryBinding by ViewBindingDelegate(
        { requireContext() },
        { viewLifecycleOwner.lifecycle },
        { inflateMethod.invoke(null, it) as DialogClearChatHistoryBinding }
    )

    override fun initView() {
        with(binding) {
            clearChatBtn.setOnClickListener {
                // The callback runs before dismiss(), while the dialog is still attached, and it
                // is null unless it was set through show().
                onConfirm?.invoke()
                dismiss()
            }

            cancelBtn.setOnClickListener {
                dismiss()
            }

            // 点击背景关闭
            root.setOnClickListener {
                // The root spans the whole window; the empty listener on content below makes that
                // area clickable, so taps on it are consumed and never reach this dismiss.
                dismiss()
            }

            // 防止点击内容区域关闭
            content.setOnClickListener { }
        }
    }

    override fun initData() {}

    override fun isFullWidth(): Boolean = true

    override fun isFullHeight(): Boolean = true

    override fun dimAmount(): Float = 0.7f

    override fun widthMargin(): Int = 0

    override fun outsideCancel(): Boolean = true

    override fun onStart() {
        super.onStart()

        // 控制系统UI显示
        controlSystemUI()
    }

    /**
     * 控制系统UI显示
     */
    private fun controlSystemUI() {
        // Runs from onStart, when the dialog's window exists; if the dialog or its window is null
        // nothing changes.
        dialog?.window?.let { window ->
            // 内容延伸到系统栏下方
            WindowCompat.setDecorFitsSystemWindows(window, false)

            val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
            // A light status-bar appearance switches the status-bar icons to dark.
            windowInsetsController.isAppearanceLightStatusBars = true

            // 允许内容延伸到刘海区域
            val attributes = window.attributes
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            // Writing the attributes back is what applies the cutout mode; below API 28 the same
            // attributes are written back unchanged.
            window.attributes = attributes

            // 透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // statusBarColor only takes effect while the window draws system bar backgrounds, so
            // this flag is set before the color.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    companion object {
        /**
         * 显示清空聊天记录确认对话框
         */
        fun show(manager: FragmentManager, onConfirm: () -> Unit) {
            val dialog = ClearChatHistoryDialog()
            dialog.onConfirm = onConfirm
            dialog.show(manager, "ClearChatHistoryDialog")
        }
    }
}
