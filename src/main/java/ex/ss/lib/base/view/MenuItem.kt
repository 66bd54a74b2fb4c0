/*
 * Holds one menu row's title and drawable resource for MenuItemAdapter.
 */
package ex.ss.lib.base.view

import androidx.annotation.DrawableRes
import ex.ss.lib.base.adapter.data.BaseItem

data class MenuItem(val title: String, @DrawableRes val icon: Int) : BaseItem
