/*
 * Base class for UserButton and UserMenu, holding the type that both pass up.
 */
package com.jalrozo.app.model

import ex.ss.lib.base.adapter.data.BaseMultiItem

open class UserMenuItem(
    override val type: Int
) : BaseMultiItem {

    companion object
}
