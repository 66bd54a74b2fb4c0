/*
 * The default content check falls back to the implementing class's equals.
 */
package ex.ss.lib.base.adapter.data

/**
 * An item of BaseItemAdapter; contents compare with == unless overridden.
 */
interface BaseItem {
    fun <T : BaseItem> areContentsTheSame(other: T): Boolean = this == other
}
