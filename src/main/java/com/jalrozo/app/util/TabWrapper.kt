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
