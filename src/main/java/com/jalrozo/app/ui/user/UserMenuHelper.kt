/*
 * Builds the fixed list of four user menu entries and publishes it through userMenuLiveData for
 * observers to render.
 */
package com.jalrozo.app.ui.user

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.jalrozo.app.R
import com.jalrozo.app.model.UserMenu
import ex.ss.lib.base.adapter.data.BaseMultiItem

object UserMenuHelper {
    /**
     * Ids passed as each UserMenu's first argument; they run from 0 to 3 in the order the entries
     * are added.
     */
    const val MENU_QRCODE = 0
    const val MENU_KEFU = 1
    const val MENU_ACCOUNT = 2
    const val MENU_SET = 3

    val userMenuLiveData = MutableLiveData<List<BaseMultiItem>>()
    /**
     * Each call builds a fresh list with titles resolved from the given context and replaces the
     * previous value. postValue lets this run off the main thread, and if several calls land
     * before delivery, only the last list may reach observers.
     */
    fun userMenus(context: Context) {
        val list = mutableListOf<BaseMultiItem>()
        list.add(
            UserMenu(
                MENU_QRCODE,
                R.drawable.icon_wd_qrcode,
                context.getString(R.string.user_menu_qrcode)
            )
        )
        list.add(
            UserMenu(
                MENU_KEFU,
                R.drawable.icon_ke_fu,
                context.getString(R.string.user_menu_ke_fu)
            )
        )
        list.add(
            UserMenu(
                MENU_ACCOUNT,
                R.drawable.icon_wd_account,
                context.getString(R.string.user_menu_account)
            )
        )
        list.add(
            UserMenu(
                MENU_SET,
                R.drawable.icon_wd_set,
                context.getString(R.string.user_menu_set)
            )
        )
        userMenuLiveData.postValue(list)
    }
}
