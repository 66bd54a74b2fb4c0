/*
 * Adapter that renders UserMenu items through UserMenuViewHolder.
 */
package com.jalrozo.app.ui.user

import com.jalrozo.app.model.UserMenu
import ex.ss.lib.base.adapter.BaseMultiAdapter

class UserMenuAdapter : BaseMultiAdapter() {
    init {
        register(UserMenu::class.java, UserMenuViewHolder())
    }
}
