/*
 * Applies colour, shape and animation settings to SwitchButton views, either to every switch under
 * an activity's content frame or a fragment's view, or to one switch at a time. The bulk path
 * walks the view tree depth-first to collect switches, then gives each one the default colours.
 * Every colour entry point ends in the Int overload of setColors, which sets one thumb colour and
 * a background that depends on the checked state. setShape converts dp to pixels, and applyConfig
 * or configureSwitch set colours, shape and duration in one call. Colour strings are parsed only
 * when applied, so a bad string fails at that point.
 */
package com.jalrozo.app.util

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.kyleduo.switchbutton.SwitchButton

/**
 * SwitchButton 组件扩展工具类
 * 用于批量配置 SwitchButton 的样式
 *
 * 使用示例：
 * - 自动批量设置：activity.setupAllSwitchButtons()
 * - 按需配置：binding.switchId.applyConfig(Presets.STANDARD)
 */
object SwitchButtonUtils {

    /**
     * Activity 扩展
     * 使用：activity.setupAllSwitchButtons()
     */
    fun Activity.setupAllSwitchButtons() {
        // The search starts at the content frame, so views outside it, such as the window decor,
        // are not reached.
        val rootView = findViewById<ViewGroup>(android.R.id.content)
        rootView.setupAllSwitchButtons()
    }

    /**
     * Fragment 扩展
     * 使用：fragment.setupAllSwitchButtons()
     */
    fun Fragment.setupAllSwitchButtons() {
        (view as? ViewGroup)?.let { rootView ->
            rootView.setupAllSwitchButtons()
        }
    }

    /**
     * ViewGroup 扩展 - 自动查找并配置所有 SwitchButton
     * 使用：viewGroup.setupAllSwitchButtons()
     */
    fun ViewGroup.setupAllSwitchButtons() {
        // The whole tree is collected before any switch is recoloured; with no switches the loop
        // does nothing.
        val switches = findAllSwitchButtons()
        switches.forEach { switch ->
            switch.setColors()
        }
    }

    /**
     * 递归查找所有 SwitchButton
     */
    private fun ViewGroup.findAllSwitchButtons(): List<SwitchButton> {
        val result = mutableListOf<SwitchButton>()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // A SwitchButton is matched before the ViewGroup branch, so it is added and never
            // searched into; plain views are skipped.
            when (child) {
                is SwitchButton -> result.add(child)
                is ViewGroup -> result.addAll(child.findAllSwitchButtons())
            }
        }
        return result
    }

    /**
     * SwitchButton 扩展 - 设置默认配色（项目标准样式）
     * 使用：binding.switchId.setColors()
     */
    fun SwitchButton.setColors() {
        // The same three strings appear in setStandardStyle and Presets.STANDARD, so a change to
        // the default look has to be made in all three places.
        setColors("#FFFFFF", "#DEDEE6", "#6782FF")
    }

    /**
     * SwitchButton 扩展 - 设置自定义配色（16进制字符串）
     * 使用：binding.switchId.setColors("#FFFFFF", "#D1D1D1", "#34C759")
     */
    fun SwitchButton.setColors(thumbColor: String, uncheckedColor: String, checkedColor: String) {
        // Color.parseColor accepts forms like #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on anything it cannot read, so a bad string fails here.
        setColors(
            Color.parseColor(thumbColor),
            Color.parseColor(uncheckedColor),
            Color.parseColor(checkedColor)
        )
    }

    /**
     * SwitchButton 扩展 - 设置自定义配色（Int颜色值）
     */
    fun SwitchButton.setColors(thumbColor: Int, uncheckedColor: Int, checkedColor: Int) {
        setThumbColor(ColorStateList.valueOf(thumbColor))
        // A ColorStateList uses the first state set that matches: a checked switch gets
        // checkedColor, and any other state falls to the negated entry and gets uncheckedColor.
        setBackColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_checked)
                ),
                intArrayOf(checkedColor, uncheckedColor)
            )
        )
    }

    /**
     * 标准项目样式
     * 使用：binding.switchId.setStandardStyle()
     */
    fun SwitchButton.setStandardStyle() {
        setColors("#FFFFFF", "#DEDEE6", "#6782FF")
    }

    /**
     * iOS 风格
     * 使用：binding.switchId.setIOSStyle()
     */
    fun SwitchButton.setIOSStyle() {
        setColors("#FFFFFF", "#E5E5EA", "#34C759")
    }

    /**
     * Material 风格
     * 使用：binding.switchId.setMaterialStyle()
     */
    fun SwitchButton.setMaterialStyle() {
        setColors("#FFFFFF", "#BDBDBD", "#2196F3")
    }

    /**
     * SwitchButton 扩展 - 设置形状和尺寸
     * 使用：binding.switchId.setShape(10f, 5f, 2f)
     * @param thumbRadius 滑块圆角半径 (dp)
     * @param backRadius 背景圆角半径 (dp)
     * @param thumbMargin 滑块边距 (dp)
     */
    fun SwitchButton.setShape(thumbRadius: Float, backRadius: Float, thumbMargin: Float) {
        // Arguments are in dp and become pixels through the display density; at density 3.0,
        // setShape(10f, 5f, 2f) gives radii of 30 and 15 px and a 6 px margin.
        val density = context.resources.displayMetrics.density
        setThumbRadius(thumbRadius * density)
        setBackRadius(backRadius * density)
        // One margin value is used for all four sides.
        setThumbMargin(thumbMargin * density, thumbMargin * density, thumbMargin * density, thumbMargin * density)
    }

    /**
     * SwitchButton 扩展 - 设置动画时长
     * 使用：binding.switchId.setAnimationDuration(300)
     */
    fun SwitchButton.setAnimationDuration(duration: Long) {
        setAnimationDuration(duration)
    }

    /**
     * SwitchButton 扩展 - 一站式配置（配色+形状+动画）
     */
    fun SwitchButton.configureSwitch(
        thumbColor: String,
        uncheckedColor: String,
        checkedColor: String,
        thumbRadius: Float,
        backRadius: Float,
        thumbMargin: Float,
        animDuration: Long
    ) {
        // Colours are applied first, so an unparsable colour string throws before shape or
        // duration are touched.
        setColors(thumbColor, uncheckedColor, checkedColor)
        setShape(thumbRadius, backRadius, thumbMargin)
        setAnimationDuration(animDuration)
    }

    /**
     * 配色配置数据类
     */
    data class ColorConfig(
        val thumbColor: String,      // 滑块颜色
        val uncheckedColor: String,  // 背景颜色（未选中）
        val checkedColor: String     // 背景颜色（选中）
    )

    /**
     * 预设配色方案
     */
    object Presets {
        // 标准样式（项目主色调）
        val STANDARD = ColorConfig("#FFFFFF", "#DEDEE6", "#6782FF")

        // iOS 风格
        val IOS = ColorConfig("#FFFFFF", "#E5E5EA", "#34C759")

        // Material Design
        val MATERIAL = ColorConfig("#FFFFFF", "#BDBDBD", "#2196F3")

        // 深色模式
        val DARK_MODE = ColorConfig("#2C2C2E", "#48484A", "#0A84FF")
    }

    /**
     * 样式配置数据类
     */
    data class StyleConfig(
        val thumbRadius: Float,                 // 滑块圆角半径 (dp)
        val backRadius: Float,                  // 背景圆角半径 (dp)
        val thumbMargin: Float,                 // 滑块边距 (dp)
        val animDuration: Long = 250L           // 动画时长 (ms)
    )

    /**
     * 一键应用配置
     * 使用：binding.switchId.applyConfig(Presets.STANDARD, StyleConfig(12f, 8f, 2f))
     */
    fun SwitchButton.applyConfig(
        colorConfig: ColorConfig,
        styleConfig: StyleConfig? = null
    ) {
        setColors(colorConfig.thumbColor, colorConfig.uncheckedColor, colorConfig.checkedColor)
        /**
         * With no styleConfig only the colours change; shape and animation duration keep whatever
         * values the switch already had.
         */
        styleConfig?.let {
            setShape(it.thumbRadius, it.backRadius, it.thumbMargin)
            setAnimationDuration(it.animDuration)
        }
    }
}
