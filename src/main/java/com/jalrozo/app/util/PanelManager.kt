/*
 * Shows a ChatBottomFragment in panel_container and hides it again, tracking the one panel
 * currently shown. removeGroupCard and removeCall only set flags, so they must be called before
 * showAddPanel, which applies them to each new panel after its synchronous commit.
 */
package com.jalrozo.app.util

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.jalrozo.app.R
import com.jalrozo.app.ui.chat.ChatBottomFragment

class PanelManager(
    private val activity: FragmentActivity,
    private val panelContainer: FrameLayout
) {
    private var currentPanel: Fragment? = null
    private var xremoveCall:Boolean = false
    private var xremoveGroupCard:Boolean = false

    fun showAddPanel(onItemClick: (Int) -> Unit) {
        // Any earlier panel is removed first, so at most one is tracked.
        hide()
        // 创建面板
        val panel = ChatBottomFragment().apply {
            setOnClickListener(onItemClick)
        }

        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.panel_container, panel)
            .commitNow() // ← 这一步，同步完成

        panelContainer.visibility = View.VISIBLE
        currentPanel = panel

        // 面板已同步提交后再执行隐藏
        if (xremoveGroupCard) panel.removeGroupCard()
        if (xremoveCall) panel.removeCall()
    }

    fun removeGroupCard() {
        // The flag is never reset, so it applies to every panel this manager shows from now on.
        xremoveGroupCard = true
    }

    fun removeCall() {
        xremoveCall = true
    }
    fun hide() {
        currentPanel?.let {
            if (it.isAdded) {
                // Uses an asynchronous commit, unlike showAddPanel's commitNow; a panel that is
                // not added is just dropped from tracking.
                activity.supportFragmentManager.beginTransaction().remove(it).commit()
            }
        }
        currentPanel = null
        panelContainer.visibility = View.GONE
    }

    /**
     * True only between showAddPanel and the next hide.
     */
    fun isVisible(): Boolean = panelContainer.visibility == View.VISIBLE && currentPanel != null
}
