/*
 * Draws a placeholder chat list as stacked rows. Each row has an avatar circle, a name bar, a
 * right-aligned time bar and a message bar. All shapes share one paint whose horizontal gradient
 * slides across the view to make a moving shine. onSizeChanged sizes the gradient to the view
 * width, a ValueAnimator advances totalTranslation and invalidates, and onDraw turns that offset
 * into the shader's local matrix before drawing rows. The animator starts on attach or when made
 * visible, and is cancelled on detach or when hidden.
 */
package com.jalrozo.app.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat

import com.jalrozo.app.R

/**
 * 聊天项骨架屏视图
 * 模拟聊天列表项的加载状态，带有流光动画效果
 */
class ChatSkeletonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * One paint for every shape, with the gradient as its shader, so all rows shimmer in step.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Reused for each rounded bar so onDraw allocates nothing.
     */
    private val rectF = RectF()
    private val matrix = Matrix()
    
    private var gradient: LinearGradient? = null
    /**
     * Holds the last positive width. While it is 0 no gradient exists, and onDraw returns without
     * drawing.
     */
    private var gradientWidth = 0
    /**
     * Animated value in 0..2 × gradientWidth, written by the animator listener and read in onDraw.
     */
    private var totalTranslation = 0f
    private var animator: ValueAnimator? = null
    
    // 基础骨架颜色
    private val baseColor: Int = ContextCompat.getColor(context, R.color.skeleton_base)
    // 流光颜色
    private val shimmerColor: Int = ContextCompat.getColor(context, R.color.skeleton_shimmer)
    
    // 尺寸配置（使用 dp 转 px 的函数）
    private val avatarSize = dp(50)
    private val avatarRadius = avatarSize / 2f
    private val paddingHorizontal = dp(16)
    private val paddingVertical = dp(12)
    /**
     * Row pitch: rows sit at multiples of this with no gap between them.
     */
    private val itemHeight = dp(74) // 每项高度
    private val textHeight = dp(14)
    private val textRadius = dp(4)
    private val avatarTextGap = dp(12)
    
    // 显示的项数
    private var itemCount = 8

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0) {
            gradientWidth = w
            updateGradient()
            // An animator started on attach before layout has the range 0..0. Restarting it here
            // rebuilds the range as 0..2 × the new width.
            if (animator != null) {
                stopAnimation()
                startAnimation()
            }
        }
    }

    /**
     * Colours run base, shine, base across 0..width with CLAMP, so any area shifted outside the
     * band stays the plain base colour.
     */
    private fun updateGradient() {
        gradient = LinearGradient(
            0f, 0f, gradientWidth.toFloat(), 0f,
            intArrayOf(baseColor, shimmerColor, baseColor),
            floatArrayOf(0f, 0.5f, 1f),
            Shader.TileMode.CLAMP
        )
        paint.shader = gradient
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        
        if (gradient == null) return
        
        // 更新渐变位置实现流光效果
        matrix.reset()
        // The shift runs from -width to +width, so the shine centre moves from -width/2 to 1.5 ×
        // width. For example, at width 1000 px the peak sweeps from -500 to 1500, and each cycle
        // begins and ends with no shine visible.
        val skewValue = totalTranslation - gradientWidth
        matrix.setTranslate(skewValue, 0f)
        gradient?.setLocalMatrix(matrix)
        
        // 绘制每个骨架项
        var offsetY = 0f
        for (i in 0 until itemCount) {
            // Drawing stops at the first row that starts at or below the bottom. A 300 dp height
            // draws rows at 0, 74, 148, 222 and 296 dp, and the last one is clipped.
            if (offsetY >= height) break
            drawSkeletonItem(canvas, offsetY)
            offsetY += itemHeight
        }
    }

    private fun drawSkeletonItem(canvas: Canvas, offsetY: Float) {
        // With 16 dp padding, the avatar centre sits 41 dp from the left at mid-row, and the bars
        // start at 16 + 50 + 12 = 78 dp.
        val centerY = offsetY + itemHeight / 2f
        
        // 绘制圆形头像
        canvas.drawCircle(
            paddingHorizontal + avatarRadius,
            centerY,
            avatarRadius,
            paint
        )
        
        // 绘制文字区域 - 名字
        val textStartX = paddingHorizontal + avatarSize + avatarTextGap
        // The name and time bars span 16–30 dp from the row top; the message bar below them spans
        // 38–52 dp.
        val nameTop = offsetY + paddingVertical + dp(4)
        val nameWidth = dp(100)
        rectF.set(
            textStartX,
            nameTop,
            textStartX + nameWidth,
            nameTop + textHeight
        )
        canvas.drawRoundRect(rectF, textRadius, textRadius, paint)
        
        // 绘制时间标签（右侧）
        val timeWidth = dp(40)
        // Uses the current width, so the 40 dp time bar always ends 16 dp from the right edge.
        val timeRight = width - paddingHorizontal
        rectF.set(
            timeRight - timeWidth,
            nameTop,
            timeRight,
            nameTop + textHeight
        )
        canvas.drawRoundRect(rectF, textRadius, textRadius, paint)
        
        // 绘制消息内容
        val msgTop = nameTop + textHeight + dp(8)
        val msgWidth = dp(180)
        rectF.set(
            textStartX,
            msgTop,
            textStartX + msgWidth,
            msgTop + textHeight
        )
        canvas.drawRoundRect(rectF, textRadius, textRadius, paint)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            startAnimation()
        } else {
            stopAnimation()
        }
    }

    private fun startAnimation() {
        // Keeps attach and setVisibility from creating a second animator while one is running.
        if (animator?.isRunning == true) return
        
        // A linear 1.2 s pass repeated forever; each frame stores the value and redraws.
        animator = ValueAnimator.ofFloat(0f, gradientWidth.toFloat() * 2).apply {
            duration = 1200
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                totalTranslation = animation.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    private fun stopAnimation() {
        animator?.cancel()
        // Nulling the animator means onSizeChanged will not restart animation for a hidden or
        // detached view.
        animator = null
    }

    /**
     * 设置显示的骨架项数量
     */
    fun setItemCount(count: Int) {
        // No bound check: zero or a negative count draws nothing.
        itemCount = count
        invalidate()
    }

    private fun dp(value: Int): Float {
        return value * resources.displayMetrics.density
    }
}
