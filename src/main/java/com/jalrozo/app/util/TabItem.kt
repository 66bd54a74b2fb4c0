/*
 * Hooks each view from getClickViews so that a click selects this tab's index through TabWrapper,
 * unless the optional check returns false.
 */
package com.jalrozo.app.util

import android.view.View

/**
 * 页签封装类 - 处理点击事件和选中状态
 */
abstract class TabItem(val index: Int) {
    private var onClickCheck: (() -> Boolean)? = null

    /**
     * Runs in the base constructor, before subclass properties are initialised.
     */
    init {
        // 统一添加点击监听
        getClickViews().forEach { view ->
            view.setOnClickListener {
                // A missing check counts as allowed; only an explicit false blocks the switch.
                if (onClickCheck?.invoke() != false) {
                    TabWrapper.selectTab(index)
                }
            }
        }
    }

    /**
     * 添加点击前置检查（如：加载中禁止切换）
     */
    fun setOnClickCheck(onCheck: () -> Boolean): TabItem {
        this.onClickCheck = onCheck
        return this
    }

    /**
     * 返回该页签的所有子View（用于捕获点击事件）
     */
    abstract fun getClickViews(): List<View>

    /**
     * 选中状态处理（由 TabWrapper 调用）
     */
    abstract fun onSelect(select: Boolean)
}
