/*
 * Defines a user menu entry that carries an icon Int and a title.
 */
package com.jalrozo.app.model

import ex.ss.lib.base.adapter.data.BaseMultiItem

data class UserMenu(
    override val type: Int,
    val icon: Int,
    val title: String
) : UserMenuItem(type) {

    /**
     * Contents match only when the other item is a UserMenu whose type, icon and title all equal
     * this one's.
     */
    override fun <T : BaseMultiItem> areContentsTheSame(other: T): Boolean {
        if (other !is UserMenu) return false
        if (other.type != type) return false
        if (other.icon != icon) return false
        if (other.title != title) return false
        return true
    }
}
