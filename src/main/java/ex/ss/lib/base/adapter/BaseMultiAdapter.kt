/*
 * register() appends a class and its OnMultiBindHolder to two parallel lists, and a row's view
 * type is its index in those lists. onCreateViewHolder and onBindViewHolder look up the holder by
 * that index. Registration must therefore happen before the list is submitted, and the order of
 * register calls fixes the view type numbers.
 */
package ex.ss.lib.base.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ex.ss.lib.base.adapter.data.BaseMultiItem

/**
 * A ListAdapter of mixed items: each item class registered with register() gets its own view type
 * and holder. A tap on a row reports the item and position.
 */
open class BaseMultiAdapter : ListAdapter<BaseMultiItem, BaseMultiAdapter.BindingHolder>(ItemDiff) {

    private val classes = mutableListOf<Class<*>>()
    private val holders = mutableListOf<OnMultiBindHolder<BaseMultiItem, ViewBinding>>()
    private var onItemClick: ((BaseMultiItem, Int) -> Unit)? = null

    @Suppress("UNCHECKED_CAST")
    fun <T : BaseMultiItem, VB : ViewBinding> register(clazz: Class<T>, holder: OnMultiBindHolder<T, VB>) {
        classes.add(clazz)
        // The holder is stored with widened types; this holds only because getItemViewType picks
        // it for items of the class it was registered with.
        holders.add(holder as OnMultiBindHolder<BaseMultiItem, ViewBinding>)
    }

    fun setOnItemClick(onItemClick: (BaseMultiItem, Int) -> Unit) {
        this.onItemClick = onItemClick
    }

    override fun getItemViewType(position: Int): Int {
        val itemClass = getItem(position).javaClass
        val index = classes.indexOf(itemClass)
        // An exact class match wins; otherwise the first registered supertype or interface is
        // used, so after registering Base then Sub, a Sub item gets type 1 and another Base
        // subclass gets type 0.
        return if (index >= 0) index else classes.indexOfFirst { it.isAssignableFrom(itemClass) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val binding = holders[viewType].onCreateViewBinding(LayoutInflater.from(parent.context), parent)
        val holder = BindingHolder(binding)
        holder.itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClick?.invoke(getItem(position), position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        // holder.itemViewType is the index returned by getItemViewType, so the item reaches the
        // holder registered for its class.
        holders[holder.itemViewType].onBind(holder.binding, getItem(position), position)
    }

    class BindingHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    private object ItemDiff : DiffUtil.ItemCallback<BaseMultiItem>() {
        @SuppressLint("DiffUtilEquals")
        override fun areItemsTheSame(oldItem: BaseMultiItem, newItem: BaseMultiItem): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: BaseMultiItem, newItem: BaseMultiItem): Boolean =
            oldItem.areContentsTheSame(newItem)
    }
}
