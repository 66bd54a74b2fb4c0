/*
 * Stand-in for io.livekit.android.renderer.SurfaceViewRenderer (see LiveKit.kt): a plain SurfaceView
 * that no video frames reach.
 */
package io.livekit.android.renderer

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

class SurfaceViewRenderer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SurfaceView(context, attrs) {
    /**
     * Empty here, whereas the SDK's renderer releases its EGL resources.
     */
    fun release() {}
}
