/*
 * Reserves a strip in the shared barColor as tall as the status bar, for layouts drawn under it;
 * the height is found once, and the strip is zero high when immersiveBar is off.
 */
package ex.ss.lib.base.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class ImmersiveStatusBarHolder @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    
    companion object {
        var immersiveBar = true
        
        @ColorInt
        var barColor: Int = 0
    }
    
    init {
        this.setBackgroundColor(barColor)
    }
    
    /**
     * Computed on the first measure and then cached. With an Activity window it uses the top
     * status bar inset, which is 0 if insets are not yet available; only a non-Activity context
     * falls back to the system dimension.
     */
    private val statusBarHeight by lazy {
        val activity = context as? Activity
        val window = activity?.window
        if (window != null) {
            // 优先使用 WindowInsets 获取状态栏高度
            val windowInsets = ViewCompat.getRootWindowInsets(window.decorView)
            val insets = windowInsets?.getInsets(WindowInsetsCompat.Type.statusBars())
            insets?.top ?: 0
        } else {
            // 如果 window 为空，使用反射获取状态栏高度作为后备方案
            getStatusBarHeightByReflection()
        }
    }
    
    /**
     * 通过反射获取状态栏高度作为后备方案
     */
    private fun getStatusBarHeightByReflection(): Int {
        return try {
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
        } catch (e: Exception) {
            0
        }
    }
    
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Height ignores the parent's spec, so the holder is zero high when immersiveBar is off or
        // no height was found.
        val height = if (immersiveBar && statusBarHeight > 0) statusBarHeight else 0
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }
}
