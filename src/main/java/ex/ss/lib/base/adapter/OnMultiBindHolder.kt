/*
 * Registered per item class with BaseMultiAdapter.register; the adapter calls onCreateViewBinding
 * for each new row view and onBind on every bind.
 */
package ex.ss.lib.base.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import ex.ss.lib.base.adapter.data.BaseMultiItem

/**
 * Creates and binds the rows of one item class in a BaseMultiAdapter.
 */
interface OnMultiBindHolder<T : BaseMultiItem, VB : ViewBinding> {
    fun onCreateViewBinding(inflater: LayoutInflater, parent: ViewGroup): VB

    fun onBind(binding: VB, data: T, position: Int)
}
