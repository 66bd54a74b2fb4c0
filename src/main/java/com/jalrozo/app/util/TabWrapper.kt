package com.jalrozo.app.util

import android.view.View

/**
 * 创建页签项DSL
 */
fun createTabItem(
    index: Int,
    clickViews: List<View>,
    onSelect: (Boolean) -> Unit
): TabItem {
    // Each click view's selected state is kept in sync before the caller's callback runs, so the
    // callback sees views already updated.
    return object : TabItem(index) {
        override fun getClickViews(): List<View> = clickViews
        override fun onSelect(select: Boolean) {
            clickViews.forEach {
                it.isSelected = select
            }
            // The callback runs for both selection and deselection, with select telling which.
            onSelect.invoke(select)
        }
    }
}

/**
 * 页签组：TabItem 被点击时由此切换选中项
 * Every tab learns whether it is now the selected one; the listener is told the tap's index.
 */
object TabWrapper {
    private val tabs = mutableListOf<TabItem>()
    private var onTabSelectListener: OnTabSelectListener? = null

    fun register(item: TabItem) {
        tabs.add(item)
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        onTabSelectListener = listener
    }

    /** Drops the tabs and the listener of an earlier screen */
    fun clear() {
        tabs.clear()
        onTabSelectListener = null
    }

    fun selectTab(index: Int) {
        tabs.forEach { it.onSelect(it.index == index) }
        onTabSelectListener?.onTabSelect(index, true)
    }
}
