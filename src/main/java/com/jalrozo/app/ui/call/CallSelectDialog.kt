/*
 * Offers a choice between a video and a voice call and reports it through a callback as the string
 * "video" or "voice". The companion show sets the callback on a new instance before showing it.
 * Tapping cancel, or any part of the root outside the content, dismisses without a callback. The
 * dialog fills the screen with a dim and, each time it starts, sets its window to draw behind a
 * transparent status bar.
 */
package com.jalrozo.app.ui.call

import android.graphics.Color
import android.os.Build
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentManager
import com.jalrozo.app.databinding.DialogCallSelectBinding
import ex.ss.lib.base.dialog.BaseDialog
import ex.ss.lib.base.extension.viewBinding

class CallSelectDialog : BaseDialog<DialogCallSelectBinding>() {

    /**
     * Stays null until show assigns it; the safe-call invokes make the choices only dismiss when
     * it is null.
     */
    private var onSelect: ((String) -> Unit)? = null

    companion object {
        fun show(manager: FragmentManager, onSelect: (String) -> Unit) {
            CallSelectDialog().apply {
                this.onSelect = onSelect
            }.show(manager, "CallSelectDialog")
        }
    }

    override val binding by viewBinding<DialogCallSelectBinding>()

    override fun outsideCancel(): Boolean = true
    override fun isFullWidth(): Boolean = true
    override fun isFullHeight(): Boolean = true
    override fun widthMargin(): Int = 0
    override fun dimAmount(): Float = 0.7f

    /**
     * The callback runs before dismiss, so the caller gets the choice while the dialog is still
     * attached.
     */
    override fun initView() {
        binding.tvVideoCall.setOnClickListener {
            onSelect?.invoke("video")
            dismiss()
        }

        binding.tvVoiceCall.setOnClickListener {
            onSelect?.invoke("voice")
            dismiss()
        }

        binding.tvCancel.setOnClickListener {
            dismiss()
        }

        binding.root.setOnClickListener {
            dismiss()
        }

        // Consume clicks on the content so they don't reach the root and dismiss
        binding.content.setOnClickListener { }
    }

    override fun initData() {}

    /**
     * The window settings are applied here, after super.onStart, so they are reapplied every time
     * the dialog starts.
     */
    override fun onStart() {
        super.onStart()
        controlSystemUI()
    }

    private fun controlSystemUI() {
        // If the dialog or its window is null, none of the window settings are applied.
        dialog?.window?.let { window ->
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val insetsController = WindowCompat.getInsetsController(window, window.decorView)
            insetsController.isAppearanceLightStatusBars = true

            val attributes = window.attributes
            // The cutout mode field is only set on API 28 and up, where it exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            // The attributes are assigned back so the window applies the changed cutout mode.
            window.attributes = attributes

            // A transparent status bar colour takes effect only with the translucent flag cleared
            // and system bar background drawing enabled.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }
}
