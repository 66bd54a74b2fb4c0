/*
 * type defaults to 0; BaseMultiAdapter does not read it and dispatches by class instead.
 */
package ex.ss.lib.base.adapter.data

/**
 * An item of BaseMultiAdapter (its holder is chosen by the item's class); contents compare with ==
 * unless overridden.
 */
interface BaseMultiItem {
    val type: Int
        get() = 0

    fun <T : BaseMultiItem> areContentsTheSame(other: T): Boolean = this == other
}
