/*
 * A loading dialog fragment built on BaseDialog. show() creates it with an "outsideCancel"
 * argument bundle and adds it under the tag "Loading", and the lazy properties read that bundle
 * when they are first used. The binding is inflated through a reflected static
 * inflate(LayoutInflater) method. initView sets the title only when a "message" argument exists,
 * onStart clears the window background, and dismiss switches to state-loss dismissal once the
 * state is saved.
 */
package com.jalrozo.app.ui.dialog

import android.view.LayoutInflater
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.jalrozo.app.R
import com.jalrozo.app.databinding.DialogLoadingBinding
import ex.ss.lib.base.dialog.BaseDialog
import ex.ss.lib.base.extension.ViewBindingDelegate
import java.lang.reflect.Method

class LoadDialog : BaseDialog<DialogLoadingBinding>() {

    /**
     * Yields true only when no arguments bundle is set; a bundle without this key makes getBoolean
     * return false.
     */
    private val outsideCancelFlag: Boolean by lazy { arguments?.getBoolean("outsideCancel") ?: true }

    /**
     * show() puts no "message" entry into the bundle, so the default title is kept unless the
     * arguments are set some other way.
     */
    private val customMessageText: String? by lazy { arguments?.getString("message") }

    // 通过反射获取 DialogLoadingBinding.inflate(LayoutInflater) 来创建绑定
    override val binding: DialogLoadingBinding by DialogLoadingBinding::class.java.getMethod(
        "inflate", LayoutInflater::class.java
    ).let<Method, ViewBindingDelegate<DialogLoadingBinding>> { inflateMethod ->
        ViewBindingDelegate(
            { requireContext() },
            { viewLifecycleOwner.lifecycle },
            { inflater: LayoutInflater -> inflateMethod.invoke(null, inflater) as DialogLoadingBinding }
        )
    }

    override fun initData() {}

    override fun initView() {
        if (customMessageText != null) {
            binding.tvTitle?.apply { text = customMessageText }
        }
    }

    override fun dimAmount(): Float = 0.3f

    /**
     * 弹窗外是否可以点击取消。
     * @return Boolean，默认 true 表示可以取消
     */
    override fun outsideCancel(): Boolean {
        return outsideCancelFlag
    }

    override fun onStart() {
        super.onStart()
        // 设置对话框的窗口背景为透明
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
    }

    override fun dismiss() {
        // runCatching swallows any exception from either dismissal path, so a failed dismiss is
        // silently ignored.
        runCatching {
            // 检查 Fragment 是否已经添加到其所属的 Activity 中
            // !isStateSaved 确保状态尚未保存，可以安全地执行 dismiss()
            if (isAdded && !isStateSaved) {
                // 允许 FragmentManager 正常关闭窗口
                super.dismiss()
            } else {
                // 避免在不安全的时机提交 FragmentTransaction，允许丢失状态
                dismissAllowingStateLoss()
            }
        }
    }

    override fun isFullWidth(): Boolean {
        return false
    }

    override fun isFullHeight(): Boolean {
        return false
    }

    companion object {

        /**
         * 显示 LoadDialog 对话框。
         *
         * @param fragmentManager FragmentManager 实例，用于管理 Fragment。
         * @param outsideCancel Boolean，控制是否允许点击外部区域取消对话框，默认 true 表示可以取消。
         * @return LoadDialog 返回显示的 LoadDialog 实例。
         */
        fun show(
            fragmentManager: FragmentManager,
            outsideCancel: Boolean = true
        ): LoadDialog {
            val dialog = LoadDialog()
            dialog.arguments = bundleOf("outsideCancel" to outsideCancel)
            dialog.show(fragmentManager, "Loading")
            // The instance is returned so the caller can dismiss it later.
            return dialog
        }
    }
}
