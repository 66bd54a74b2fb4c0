/*
 * Binds one UserMenu to an inflated item row, loading its icon through Coil and setting its title
 * text.
 */
package com.jalrozo.app.ui.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coil.load
import com.jalrozo.app.databinding.ItemUserMenuBinding
import com.jalrozo.app.model.UserMenu
import ex.ss.lib.base.adapter.OnMultiBindHolder

class  UserMenuViewHolder: OnMultiBindHolder<UserMenu, ItemUserMenuBinding> {
    override fun onBind(binding: ItemUserMenuBinding, data: UserMenu, position: Int) {
        // Both views are set visible on every bind, so a reused row shows them whatever state it
        // had before.
        binding.ivIcon.visibility = View.VISIBLE
        binding.tvTitle.visibility = View.VISIBLE
        binding.ivIcon.load(data.icon)
        binding.tvTitle.text = data.title
    }

    override fun onCreateViewBinding(inflater: LayoutInflater, parent: ViewGroup): ItemUserMenuBinding {
        // Passing false leaves the adapter, not the inflater, to attach the row to parent.
        return ItemUserMenuBinding.inflate(inflater, parent, false)
    }
}
