/*
 * Reserves a strip in the shared barColor as tall as the window's bottom navigation bar inset when
 * the shared immersiveBar flag is on; otherwise it measures like a plain FrameLayout.
 */
package ex.ss.lib.base.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class ImmersiveNavigationBarHolder @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    companion object {
        /**
         * 是否沉浸式导航栏
         */
        var immersiveBar = false

        @ColorInt
        var barColor: Int = 0
    }

    init {
        // barColor is read only here, so changing it later affects only holders created
        // afterwards.
        this.setBackgroundColor(barColor)
    }

    /**
     * Despite the name, this holds the navigation bar's bottom inset. Being lazy, it is read once
     * on the first measure, and a 0 from a non-Activity context or missing insets stays cached.
     */
    private val statusBarHeight by lazy {
        val window = (context as? Activity)?.window
        if (window == null)
            return@lazy 0
        val windowInsets = ViewCompat.getRootWindowInsets(window.decorView)
        windowInsets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (immersiveBar) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(statusBarHeight))
        }
    }
}
