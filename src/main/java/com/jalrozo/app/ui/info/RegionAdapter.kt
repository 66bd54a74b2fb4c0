/*
 * Shows a list of region items in a RecyclerView and labels the one whose id matches the id given
 * to setData as the selected region. Callers replace the list and the selected id through setData,
 * which redraws every row. A tap on a row calls onSelect with the item's name and then onClick
 * with the item itself.
 */
package com.jalrozo.app.ui.info

import android.view.LayoutInflater
import android.view.ViewGroup
import com.jalrozo.app.databinding.ItemCountryBinding

/**
 * 地区选择 Adapter（复用布局 item_country.xml）
 */
class RegionAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<RegionAdapter.ViewHolder>() {

    /**
     * Backing list read by getItemCount and onBindViewHolder; setData refills this same list in
     * place rather than assigning a new one.
     */
    var items: MutableList<RegionItem> = mutableListOf()
    var onSelect: ((String) -> Unit)? = null
    var onClick: ((RegionItem) -> Unit)? = null

    /**
     * Compared with each item's id in bind; the default 0 marks a row only if some item has id 0.
     */
    private var currentSelectedId: Int = 0
    private var isLastLevel: Boolean = false

    fun setData(newItems: List<RegionItem>, isLastLevel: Boolean = false, currentId: Int = 0) {
        items.clear()
        items.addAll(newItems)
        this.isLastLevel = isLastLevel
        this.currentSelectedId = currentId
        // Rebinds every row, so the selected label moves to the row matching the new currentId.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemCountryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    inner class ViewHolder(private val binding: ItemCountryBinding) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root) {

        fun bind(item: RegionItem) {
            // 设置名称
            binding.tvCountryName.text = item.name

            // 当前选中项显示"已选地区"
            if (item.id == currentSelectedId) {
                binding.tvSelectedCountry.text = "已选地区"
            } else {
                // The label is cleared explicitly because a recycled holder would otherwise keep
                // the previous row's text.
                binding.tvSelectedCountry.text = ""
            }

            // 整个 item 可点击
            binding.root.setOnClickListener {
                // Both callbacks run on each tap in this order; a null callback is skipped.
                onSelect?.invoke(item.name)
                onClick?.invoke(item)
            }
        }
    }
}
