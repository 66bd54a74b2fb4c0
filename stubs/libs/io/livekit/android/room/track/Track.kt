/*
 * Stand-in for io.livekit.android.room.track.Track / VideoTrack (see LiveKit.kt): tracks carry no
 * media here.
 */
package io.livekit.android.room.track

import io.livekit.android.renderer.SurfaceViewRenderer

open class Track(val name: String)

class VideoTrack(name: String) : Track(name) {
    fun addRenderer(renderer: SurfaceViewRenderer) {}
    fun removeRenderer(renderer: SurfaceViewRenderer) {}
}
