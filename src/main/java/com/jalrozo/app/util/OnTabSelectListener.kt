/*
 * Callback for a tab selection, with its position and a click flag.
 */
package com.jalrozo.app.util

interface OnTabSelectListener {
        fun onTabSelect(position: Int, isClick: Boolean)
}
