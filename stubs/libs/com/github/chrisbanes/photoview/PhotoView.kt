/*
 * Stand-in for com.github.chrisbanes.photoview.PhotoView (com.github.chrisbanes:PhotoView), which no
 * registry serves. The real view is an ImageView with pinch-zoom; the app only places it in the image
 * preview layout and sets its picture, so this stand-in is a plain ImageView without zoom.
 */
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle)
