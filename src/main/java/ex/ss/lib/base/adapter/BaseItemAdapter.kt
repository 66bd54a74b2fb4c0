/*
 * Subclasses supply the binding factory and the per-row binding. The adapter creates one
 * BindingHolder per row view and forwards each bind to the binding-level onBindViewHolder. Diffing
 * treats equal items as the same row and asks BaseItem.areContentsTheSame for content changes.
 */
package ex.ss.lib.base.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ex.ss.lib.base.adapter.data.BaseItem

/**
 * A ListAdapter of one item type and one binding; a tap on a row reports the item and position.
 */
abstract class BaseItemAdapter<T : BaseItem, VB : ViewBinding> :
    ListAdapter<T, BaseItemAdapter.BindingHolder<VB>>(ItemDiff<T>()) {

    private var onItemClick: ((T, Int) -> Unit)? = null

    abstract fun viewBinding(inflater: LayoutInflater, parent: ViewGroup): VB

    abstract fun onBindViewHolder(binding: VB, position: Int)

    fun setOnItemClick(onItemClick: (T, Int) -> Unit) {
        this.onItemClick = onItemClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder<VB> {
        val holder = BindingHolder(viewBinding(LayoutInflater.from(parent.context), parent))
        holder.itemView.setOnClickListener {
            // The position is read at tap time, not captured at creation, because holders are
            // reused; a NO_POSITION tap during a pending removal is ignored.
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClick?.invoke(getItem(position), position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: BindingHolder<VB>, position: Int) {
        onBindViewHolder(holder.binding, position)
    }

    class BindingHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

    private class ItemDiff<T : BaseItem> : DiffUtil.ItemCallback<T>() {
        /**
         * Identity uses equals, so an item whose equals changes with its content is treated as
         * removed and reinserted, not updated.
         */
        @SuppressLint("DiffUtilEquals")
        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem.areContentsTheSame(newItem)
    }
}
