/*
 * Stand-in for io.livekit.android.room.Room (see LiveKit.kt): a room with no media. connect()
 * reaches no server and publishes nothing; events never fire.
 */
package io.livekit.android.room

import android.content.Context
import io.livekit.android.events.RoomEvent
import io.livekit.android.renderer.SurfaceViewRenderer
import io.livekit.android.room.participant.LocalParticipant
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class Room(val context: Context) {

    /** This side of the call (its microphone and camera switches). */
    val localParticipant = LocalParticipant()

    /** Room events (a remote track subscribed, ...); a room without media emits none. */
    val events: SharedFlow<RoomEvent> = MutableSharedFlow()

    /** Connects to nothing: no signalling and no media leave this process. */
    suspend fun connect(url: String, token: String) {}

    /**
     * Does nothing here, whereas the SDK's disconnect leaves the room and emits a disconnected
     * event.
     */
    fun disconnect() {}

    fun release() {}

    /** Prepares a view to draw a video track; without media there is nothing to draw. */
    fun initVideoRenderer(viewRenderer: SurfaceViewRenderer) {}
}
