/*
 * Shows a brief save notice that dismisses itself 2000 ms after its view is set up. `onStart`
 * places its window at the bottom center, 80dp above the bottom edge.
 */
package com.jalrozo.app.ui.dialog

import android.view.Gravity
import com.jalrozo.app.databinding.DialogSaveBinding
import ex.ss.lib.base.dialog.BaseDialog
import ex.ss.lib.base.extension.viewBinding

class SaveQrCodeDialog: BaseDialog<DialogSaveBinding>() {

    override val binding: DialogSaveBinding by viewBinding()


    override fun initData() {
    }

    override fun initView() {
        binding.root.postDelayed({
            // Allowing state loss keeps the timed dismiss from failing if state was saved first.
            dismissAllowingStateLoss()
        }, 2000)
    }

    override fun dimAmount(): Float = 0.3f

    override fun outsideCancel(): Boolean = true

    override fun onStart() {
        super.onStart()
        // 设置窗口位置在屏幕底部靠上的位置
        dialog?.window?.let { window ->
            val params = window.attributes
            // 使用底部居中对齐，通过 y 偏移来控制距离底部的距离
            params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            // 距离底部80dp
            params.y = dpToPx(80)
            // With BOTTOM gravity, y counts up from the bottom edge; at density 2.75 that is 220
            // px.
            window.attributes = params
        }
    }

    private fun dpToPx(dp: Int): Int {
        // The result is truncated, e.g. 80 × 2.625 = 210.
        return (dp * resources.displayMetrics.density).toInt()
    }
}
