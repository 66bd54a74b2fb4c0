/*
 * Binds MenuItem rows into the base menu item layout through BaseItemAdapter's inflate and bind
 * hooks.
 */
package ex.ss.lib.base.view

import android.view.LayoutInflater
import android.view.ViewGroup
import ex.ss.lib.base.adapter.BaseItemAdapter
import ex.ss.lib.base.databinding.ItemBaseMenuViewBinding

class MenuItemAdapter : BaseItemAdapter<MenuItem, ItemBaseMenuViewBinding>() {
    override fun viewBinding(inflater: LayoutInflater, parent: ViewGroup): ItemBaseMenuViewBinding {
        // Passing false keeps the row unattached, so the parent can attach it later.
        return ItemBaseMenuViewBinding.inflate(inflater, parent, false)
    }

    override fun onBindViewHolder(binding: ItemBaseMenuViewBinding, position: Int) {
        val item = getItem(position)
        binding.tvTitle.text = item.title
        // The icon must be a drawable resource id, per the @DrawableRes on MenuItem.icon.
        binding.ivIcon.setImageResource(item.icon)
    }
}
