/*
 * Shows a fixed up-to-date message in a dialog near the bottom of the screen and dismisses it two
 * seconds after its view is set up. The window's gravity and offset are set in onStart, once the
 * dialog window exists. The delay is posted on the root view, so it starts at initView time.
 */
package com.jalrozo.app.ui.dialog

import android.view.Gravity
import com.jalrozo.app.databinding.DialogVersionCheckBinding
import ex.ss.lib.base.dialog.BaseDialog
import ex.ss.lib.base.extension.viewBinding

class VersionCheckDialog : BaseDialog<DialogVersionCheckBinding>() {

    override val binding: DialogVersionCheckBinding by viewBinding()

    override fun initView() {
        binding.tvVersionStatus.text = "当前已是最新版本"

        // Close automatically after two seconds
        binding.root.postDelayed({
            // The state-loss variant lets the delayed dismiss still run if the host's state has
            // already been saved.
            dismissAllowingStateLoss()
        }, 2000)
    }

    override fun initData() {
    }

    override fun outsideCancel(): Boolean = true

    override fun dimAmount(): Float = 0.3f

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            // With bottom gravity, y lifts the dialog up from the bottom edge; at density 2.75
            // this gives 80 × 2.75 = 220 px.
            layoutParams.y = dpToPx(80)
            window.attributes = layoutParams
        }
    }

    private fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        // toInt truncates, so 3 dp at density 1.5 gives 4.5, which becomes 4 px.
        return (dp * density).toInt()
    }
}
