/*
 * Defines a titled button entry for a multi-type user menu list.
 */
package com.jalrozo.app.model

import ex.ss.lib.base.adapter.data.BaseMultiItem

data class UserButton(
    override val type: Int,
    val title: String
) : UserMenuItem(type) {

    /**
     * Contents match only for another UserButton with the same type and title; any other item type
     * yields false.
     */
    override fun <T : BaseMultiItem> areContentsTheSame(other: T): Boolean {
        if (other !is UserButton) return false
        if (other.type != type) return false
        if (other.title != title) return false
        return true
    }
}
