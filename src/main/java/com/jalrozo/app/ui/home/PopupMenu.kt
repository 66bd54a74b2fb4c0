/*
 * Opens an add-friends and scan-code menu just below an anchor view, or closes it if it is already
 * open. Each opening builds a new PopupWindow from the layout. Each item closes the menu before
 * running its callback, and the add-friends callback by default starts AddFriendsActivity.
 */
package com.jalrozo.app.ui.home

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.jalrozo.app.R
import com.jalrozo.app.ui.addFriend.AddFriendsActivity

class PopupMenu(private val context: Context) {
    
    private var popupWindow: PopupWindow? = null

    fun showAddMenuPopup(
        anchorView: View,
        onAddFriendsClick: () -> Unit = { context.startActivity(Intent(context, AddFriendsActivity::class.java)) },
        onScanCodeClick: () -> Unit,
    ) {
        // A call while the menu is open acts as a toggle and only closes the menu.
        if (popupWindow?.isShowing == true) {
            // 如果已经显示，就隐藏
            dismissPopup()
            return
        }

        val popupView = LayoutInflater.from(context).inflate(R.layout.popup_add_menu, null)
        
        popupWindow = PopupWindow(
            popupView,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            // 设置透明背景
            setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent))
            
            // 添加动画效果
            animationStyle = R.style.PopupMenuAnimation
            
            // 点击外部关闭
            isOutsideTouchable = true
            isFocusable = true
        }

        // 初始化菜单项点击事件
        initMenuClickListeners(popupView, onAddFriendsClick, onScanCodeClick)

        // 获取锚点位置并计算显示位置
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        
        // 计算弹窗位置，让其出现在锚点下方
        val xOffset = location[0] - 80 // 向左偏移一点
        // These offsets are raw pixels: an anchor at x 900, y 100 with height 60 puts the menu's
        // top-left corner at 820, 168.
        val yOffset = location[1] + anchorView.height + 8 // 稍微下方一点
        
        popupWindow?.showAtLocation(anchorView, Gravity.NO_GRAVITY, xOffset, yOffset)
    }

    private fun initMenuClickListeners(popupView: View, onAddFriendsClick: () -> Unit, onScanCodeClick: () -> Unit) {
        // 添加好友
        popupView.findViewById<View>(R.id.ll_add_friends)?.setOnClickListener {
            // Closing first means the callback, such as an activity launch, runs after the menu is
            // already gone.
            dismissPopup()
            onAddFriendsClick()
        }

        // 扫一扫
        popupView.findViewById<View>(R.id.ll_scan_code)?.setOnClickListener {
            dismissPopup()
            onScanCodeClick()
        }
    }

    /**
     * When no menu exists, this only sets the field to null again.
     */
    fun dismissPopup() {
        popupWindow?.dismiss()
        popupWindow = null
    }

    fun isShowing(): Boolean {
        return popupWindow?.isShowing == true
    }
}
