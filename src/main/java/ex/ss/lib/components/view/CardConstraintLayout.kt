/*
 * Reads CardView-style attributes into a GradientDrawable and padding fields, then follows
 * CardView's padding rules. updatePadding computes the shadow room. setShadowPadding stores it and
 * adds the content padding. The background becomes the rounded drawable, inset by the shadow room
 * when compat padding is on, and clipToOutline clips children to its rounded outline.
 */
package ex.ss.lib.components.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import ex.ss.lib.components.R
import ex.ss.lib.components.view.card.CardViewDelegate
import kotlin.math.ceil
import kotlin.math.cos

/**
 * A ConstraintLayout drawn like a CardView: rounded background, elevation shadow, content padding
 * and, with cardUseCompatPadding, room for the shadow inside its bounds.
 */
class CardConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), CardViewDelegate {

    private var useCompatPadding = false
    private var preventCornerOverlap = true
    private var userSetMinWidth = 0
    private var userSetMinHeight = 0
    private val contentPadding = Rect()
    private val shadowBounds = Rect()
    private val roundRect = GradientDrawable()
    private var maxElevation = 0f

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CardConstraintLayout, defStyleAttr, 0)
        roundRect.color = a.getColorStateList(R.styleable.CardConstraintLayout_cardBackgroundColor)
            ?: ColorStateList.valueOf(Color.WHITE)
        roundRect.cornerRadius = a.getDimension(R.styleable.CardConstraintLayout_cardCornerRadius, 0f)
        val elevation = a.getDimension(R.styleable.CardConstraintLayout_cardElevation, 0f)
        // Max elevation is never below the resting elevation, so the shadow room always covers it.
        maxElevation = a.getDimension(R.styleable.CardConstraintLayout_cardMaxElevation, 0f).coerceAtLeast(elevation)
        useCompatPadding = a.getBoolean(R.styleable.CardConstraintLayout_cardUseCompatPadding, false)
        preventCornerOverlap = a.getBoolean(R.styleable.CardConstraintLayout_cardPreventCornerOverlap, true)
        val defaultPadding = a.getDimensionPixelSize(R.styleable.CardConstraintLayout_contentPadding, 0)
        contentPadding.left = a.getDimensionPixelSize(R.styleable.CardConstraintLayout_contentPaddingLeft, defaultPadding)
        contentPadding.top = a.getDimensionPixelSize(R.styleable.CardConstraintLayout_contentPaddingTop, defaultPadding)
        contentPadding.right = a.getDimensionPixelSize(R.styleable.CardConstraintLayout_contentPaddingRight, defaultPadding)
        contentPadding.bottom = a.getDimensionPixelSize(R.styleable.CardConstraintLayout_contentPaddingBottom, defaultPadding)
        // Minimum sizes from XML are remembered so that setMinWidthHeightInternal ignores requests
        // at or below them.
        userSetMinWidth = a.getDimensionPixelSize(R.styleable.CardConstraintLayout_android_minWidth, 0)
        userSetMinHeight = a.getDimensionPixelSize(R.styleable.CardConstraintLayout_android_minHeight, 0)
        a.recycle()

        // Runs only after every attribute is read, because updatePadding reads the corner radius,
        // elevation and flags set above.
        setElevation(elevation)
        clipToOutline = true
        updatePadding()
    }

    /** Shadow room as CardView computes it: only with compat padding, larger at the bottom edge. */
    private fun updatePadding() {
        if (!useCompatPadding) {
            setShadowPadding(0, 0, 0, 0)
        } else {
            // 1 - cos 45° is about 0.29 of the corner radius; with radius 8, max elevation 4 and
            // both flags on, h = ceil(4 + 2.34) = 7 and v = ceil(6 + 2.34) = 9.
            val overlap = if (preventCornerOverlap) (1 - cos(Math.toRadians(45.0))) * roundRect.cornerRadius else 0.0
            val h = ceil(maxElevation + overlap).toInt()
            val v = ceil(maxElevation * 1.5 + overlap).toInt()
            setShadowPadding(h, v, h, v)
        }
        val s = shadowBounds
        // With compat padding, InsetDrawable pulls the rounded card in by the shadow room on each
        // side, so it is painted inside the padding rather than under it.
        cardBackground = if (useCompatPadding) InsetDrawable(roundRect, s.left, s.top, s.right, s.bottom) else roundRect
    }

    override fun getCardBackground(): Drawable = background

    override fun setCardBackground(drawable: Drawable) {
        background = drawable
    }

    override fun getCardView(): View = this

    override fun getUseCompatPadding(): Boolean = useCompatPadding

    override fun getPreventCornerOverlap(): Boolean = preventCornerOverlap

    override fun setShadowPadding(left: Int, top: Int, right: Int, bottom: Int) {
        shadowBounds.set(left, top, right, bottom)
        // Calls super.setPadding directly, so the padding is always shadow room plus content
        // padding; for example, a shadow of 7 with content padding of 16 gives a left padding of
        // 23.
        super.setPadding(
            left + contentPadding.left, top + contentPadding.top,
            right + contentPadding.right, bottom + contentPadding.bottom
        )
    }

    override fun setMinWidthHeightInternal(width: Int, height: Int) {
        // Only larger values are applied, so an XML minimum of 200 wins over a request of 150.
        if (width > userSetMinWidth) super.setMinimumWidth(width)
        if (height > userSetMinHeight) super.setMinimumHeight(height)
    }
}
