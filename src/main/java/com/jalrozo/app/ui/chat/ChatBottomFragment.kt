/*
 * Shows a panel of seven action icons and reports each tap to one registered callback as a fixed
 * code from 1 to 7. The icon list is filled in initView, so removeCall and removeGroupCard only
 * take effect after that has run. Each removal clears that icon's visibility flag and then
 * rebuilds two rows of four cells, filling any empty cells with invisible placeholders. The
 * binding is inflated by calling the binding class's inflate method reflectively.
 */
package com.jalrozo.app.ui.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.jalrozo.app.databinding.FragmentAddPanelBinding
import ex.ss.lib.base.extension.ViewBindingDelegate
import ex.ss.lib.base.fragment.BaseFragment

class ChatBottomFragment : BaseFragment<FragmentAddPanelBinding>() {

    // The inflate method is looked up once and invoked reflectively for each view creation
    override val binding: FragmentAddPanelBinding by FragmentAddPanelBinding::class.java
        .getMethod("inflate", LayoutInflater::class.java)
        .let<java.lang.reflect.Method, ViewBindingDelegate<FragmentAddPanelBinding>> { method ->
            ViewBindingDelegate(
                this::requireContext,
                { viewLifecycleOwner.lifecycle }
            ) { inflater: LayoutInflater ->
                method.invoke(null, inflater) as FragmentAddPanelBinding
            }
        }

    /**
     * Pairs a panel view with the code its tap reports; isVisible is the only mutable field and is
     * only ever set to false.
     */
    data class IconConfig(
        val view: View,
        val clickType: Int,
        var isVisible: Boolean = true
    )

    private val allIcons = mutableListOf<IconConfig>()

    /**
     * Only one callback is kept: a later registration replaces it, and taps made before any
     * registration are dropped.
     */
    private var listener: ((Int) -> Unit)? = null

    override fun initialize() {}

    override fun initView() {
        binding.apply {
            // 初始化所有icon列表
            allIcons.clear()
            allIcons.addAll(
                listOf(
                    IconConfig(llPhoto, 1),
                    IconConfig(llCamera, 2),
                    IconConfig(llCall, 3),
                    IconConfig(llGroupCard, 4),
                    IconConfig(llCard, 5),
                    IconConfig(llFile, 6),
                    IconConfig(llRecord, 7)
                )
            )

            llPhoto.setOnClickListener { listener?.invoke(1) }
            llCamera.setOnClickListener { listener?.invoke(2) }
            llCall.setOnClickListener { listener?.invoke(3) }
            llGroupCard.setOnClickListener { listener?.invoke(4) }
            llCard.setOnClickListener { listener?.invoke(5) }
            llFile.setOnClickListener { listener?.invoke(6) }
            llRecord.setOnClickListener { listener?.invoke(7) }
        }
    }

    override fun initData() {}

    // 移除群名片
    fun removeGroupCard() {
        // If initView has not run, the list is empty, nothing is flagged, and the rows are still
        // rebuilt.
        allIcons.firstOrNull { it.clickType == 4 }?.isVisible = false
        relayoutIcons()
    }

    // 移除通话
    fun removeCall() {
        allIcons.firstOrNull { it.clickType == 3 }?.isVisible = false
        relayoutIcons()
    }

    // 重新布局icon
    private fun relayoutIcons() {
        val visibleIcons = allIcons.filter { it.isVisible }

        binding.apply {
            llRow1.removeAllViews()
            llRow2.removeAllViews()

            // With both removals, five icons stay visible: four fill row 1, and row 2 gets one
            // icon plus three placeholders.
            val row1Icons = visibleIcons.take(4)
            row1Icons.forEach { addViewToRow(llRow1, it.view) }
            repeat(4 - row1Icons.size) { addPlaceholderToRow(llRow1) }

            val row2Icons = visibleIcons.drop(4)
            row2Icons.forEach { addViewToRow(llRow2, it.view) }
            repeat(4 - row2Icons.size) { addPlaceholderToRow(llRow2) }
        }
    }

    private fun addViewToRow(row: LinearLayout, view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        // Zero width with weight 1 splits the row into equal columns.
        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        val margin = getDp(4)
        params.setMargins(margin, 0, margin, 0)
        row.addView(view, params)
    }

    private fun addPlaceholderToRow(row: LinearLayout) {
        // An invisible view still takes up its weighted share, so real icons keep their column
        // positions.
        val placeholder = View(requireContext()).apply { visibility = View.INVISIBLE }
        val params = LinearLayout.LayoutParams(0, 1, 1f)
        row.addView(placeholder, params)
    }

    /**
     * The pixel value is truncated, so at density 2.75, 4 dp becomes 11 px.
     */
    private fun getDp(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    fun setOnClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }
}
