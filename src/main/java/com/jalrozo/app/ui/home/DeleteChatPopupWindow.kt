/*
 * Shows a small transparent popup holding a delete row, placed 50dp from the right screen edge and
 * vertically centred on an anchor view. The popup and its binding are built once, in the
 * constructor. Tapping the row runs the caller's callback and then dismisses the popup.
 */
package com.jalrozo.app.ui.home

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.jalrozo.app.R
import com.jalrozo.app.databinding.PopupDeleteChatBinding

/**
 * 删除消息弹窗管理类
 */
class DeleteChatPopupWindow(
    private val context: Context,
    private val onDeleteClick: () -> Unit
) {
    private var popupWindow: PopupWindow? = null
    private lateinit var binding: PopupDeleteChatBinding

    init {
        createPopupWindow()
    }

    /**
     * 创建弹窗
     */
    private fun createPopupWindow() {
        // 使用ViewBinding填充布局
        binding = PopupDeleteChatBinding.inflate(LayoutInflater.from(context))
        
        // 设置删除按钮点击事件
        binding.llDeleteChat.setOnClickListener {
            // 执行删除操作
            onDeleteClick()
            // 关闭弹窗
            dismiss()
        }

        popupWindow = PopupWindow(
            binding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            // A background drawable is set so that taps outside can dismiss the popup, and making
            // it transparent keeps the layout's own look.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            isFocusable = true
            animationStyle = R.style.PopupAnimation
        }

    }



    /**
     * 显示弹窗
     */
    fun show(anchorView: View) {
        // A second call while the popup is visible is ignored and does not move it.
        if (popupWindow?.isShowing == true) return

        val contentView = popupWindow?.contentView ?: return
        // Measuring with unspecified specs gives the content's natural size before it is shown,
        // and the position maths below needs that size.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)

        // 获取屏幕宽度
        val displayMetrics = context.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels

        // 计算弹窗位置：让右边缘距离屏幕右边50dp
        val margin50dp = (50 * displayMetrics.density).toInt()
        val popupWidth = contentView.measuredWidth
        // This is in pixels from the left edge: a screen 1080 wide at density 3 with a 300-pixel
        // popup gives 1080 - 300 - 150 = 630.
        val xPos = screenWidth - popupWidth - margin50dp

        // y轴位置：与按钮垂直居中
        val popupHeight = contentView.measuredHeight
        // Anchor top 500, anchor height 120 and popup height 60 give 500 + 30 = 530. A popup
        // taller than the anchor starts above the anchor's top.
        val yPos = location[1] + (anchorView.height - popupHeight) / 2

        popupWindow?.showAtLocation(
            anchorView,
            Gravity.NO_GRAVITY,
            xPos,
            yPos
        )
    }

    /**
     * 关闭弹窗
     */
    fun dismiss() {
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
        // The reference is cleared even when the popup was not showing.
        popupWindow = null
    }

    /**
     * 检查弹窗是否正在显示
     */
    fun isShowing(): Boolean {
        return popupWindow?.isShowing == true
    }
}
