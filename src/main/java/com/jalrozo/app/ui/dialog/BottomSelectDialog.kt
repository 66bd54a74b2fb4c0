/*
 * Shows a full-screen bottom list of choices, built from "key|title" strings passed in the
 * fragment arguments, and reports the tapped key through a callback. The companion helpers encode
 * fixed option lists into "OPTIONS" and set the callback before showing the dialog. initView
 * splits each entry back into a key/title pair for SelectAdapter. The adapter highlights the row
 * whose key equals "CURRENT_SELECTED". Its click handler forwards every key except "cancel" and
 * then dismisses. onStart lets the dialog window draw edge to edge under a transparent status bar.
 */
package com.jalrozo.app.ui.dialog

import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.databinding.DialogProfileBinding
import com.jalrozo.app.databinding.ItemProfileOptionBinding
import ex.ss.lib.base.dialog.BaseDialog
import ex.ss.lib.base.extension.viewBinding

class BottomSelectDialog : BaseDialog<DialogProfileBinding>() {

    /**
     * Set only by the companion helpers; when it is null, a tap still dismisses the dialog but
     * reports nothing.
     */
    private var onResult: ((String) -> Unit)? = null

    override fun outsideCancel() = true
    override val binding: DialogProfileBinding by viewBinding(DialogProfileBinding::inflate)

    override fun isFullWidth() = true
    override fun isFullHeight() = true
    override fun widthMargin() = 0
    override fun dimAmount() = 0.7f

    override fun initView() {
        // Without an "OPTIONS" list the method returns before any adapter or listener is set, so
        // the list stays empty.
        val options = arguments?.getStringArrayList("OPTIONS") ?: return
        val currentSelected = arguments?.getString("CURRENT_SELECTED")
        val optionsList = options.map {
            // Each entry must contain "|": "camera|拍照" becomes ("camera", "拍照"). An entry without
            // it makes parts[1] throw, and any text after a second "|" is dropped.
            val parts = it.split("|")
            parts[0] to parts[1]
        }

        binding.rvOptions.layoutManager = LinearLayoutManager(requireContext())
        // "cancel" is swallowed here, so only real choices reach onResult; the dialog closes on
        // every tap.
        binding.rvOptions.adapter = SelectAdapter(optionsList, currentSelected) { key ->
            if (key != "cancel") {
                onResult?.invoke(key)
            }
            dismiss()
        }

        // 点击外部取消
        binding.root.setOnClickListener {
            // The root fills the screen with no width margin, so taps on the dimmed area outside
            // the content land here.
            dismiss()
        }

        // 拦截内容区域点击，防止冒泡关闭
        binding.content.setOnClickListener { }
    }

    override fun onStart() {
        super.onStart()
        // The window is absent until the dialog exists, so in that case the styling is skipped.
        val window = dialog?.window ?: return
        
        // 开启 Edge-to-Edge 模式，使内容可以延伸到状态栏
        WindowCompat.setDecorFitsSystemWindows(window, false)
        
        // 设置状态栏深色图标（适配浅色背景）
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        // The status bar gets dark icons so they stay visible on the light background behind it.
        insetsController.isAppearanceLightStatusBars = true
        
        // 允许内容延伸到刘海区域
        window.attributes = window.attributes.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        
        // 取消半透明状态栏，由窗口自行绘制系统栏背景
        @Suppress("DEPRECATION")
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        
        // 设置透明色可以实现淡透效果
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.TRANSPARENT
    }

    private class SelectAdapter(
        private val options: List<kotlin.Pair<String, String>>,
        private val currentSelected: String?,
        private val onItemClick: (String) -> Unit
    ) : RecyclerView.Adapter<SelectAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ItemProfileOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(options[position], position)
        }

        override fun getItemCount() = options.size

        inner class ViewHolder(private val binding: ItemProfileOptionBinding) : RecyclerView.ViewHolder(binding.root) {
            init {
                binding.root.setOnClickListener {
                    // adapterPosition can be -1 while a row is being removed or relaid, and the
                    // range check ignores such taps.
                    val pos = adapterPosition
                    if(pos >= 0 && pos < options.size) {
                        onItemClick(options[pos].first)
                    }
                }
            }

            /**
             * position is passed in separately because the divider logic depends on whether the
             * row is last.
             */
            fun bind(item: kotlin.Pair<String,String>, position: Int) {
                val key = item.first
                val title = item.second
                binding.tvTitle.text = title

                // 当前选中的选项用品牌色高亮
                if (key == currentSelected) {
                    binding.tvTitle.setTextColor(android.graphics.Color.parseColor("#3454E9"))
                    binding.tvTitle.typeface = android.graphics.Typeface.DEFAULT_BOLD
                } else {
                    // Both the color and the typeface are reset because a recycled holder may
                    // still carry the highlight from another row.
                    binding.tvTitle.setTextColor(android.graphics.Color.parseColor("#2F2F36"))
                    binding.tvTitle.typeface = android.graphics.Typeface.DEFAULT
                }

                // 分割线控制
                binding.viewDivider.isVisible = position < options.size - 1

                binding.viewTopDivider.isVisible = key == "cancel" // 顶部灰色分隔线只在cancel项显示
            }
        }
    }

    companion object {
        fun showAvatarDialog(manager: FragmentManager, onResult: (String) -> Unit) {
            // "cancel" is filtered out in initView, so onResult only ever receives "camera" or
            // "gallery".
            val options = listOf("camera" to "拍照", "gallery" to "相册", "cancel" to "取消")
            val dialog = BottomSelectDialog().apply {
                arguments = bundleOf("OPTIONS" to ArrayList(options.map { "${it.first}|${it.second}" }))
                this.onResult = onResult
            }
            // Both helpers use the same tag, so the dialogs are indistinguishable by tag in the
            // FragmentManager.
            dialog.show(manager, "BottomSelectDialog")
        }

        // 带当前性别高亮的性别选择
        fun showGenderDialog(manager: FragmentManager, currentGender: String = "secret", onResult: (String) -> Unit) {
            // There is no "cancel" entry, so the dialog can only be closed by picking an option or
            // by tapping outside it. The default "secret" highlights the first row.
            val options = listOf("secret" to "保密", "male" to "男", "female" to "女")
            val dialog = BottomSelectDialog().apply {
                arguments = bundleOf(
                    "OPTIONS" to ArrayList(options.map { "${it.first}|${it.second}" }),
                    "CURRENT_SELECTED" to currentGender
                )
                this.onResult = onResult
            }
            dialog.show(manager, "BottomSelectDialog")
        }
    }
}
