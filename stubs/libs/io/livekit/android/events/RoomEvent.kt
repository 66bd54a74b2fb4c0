/*
 * Stand-in for io.livekit.android.events.RoomEvent (see LiveKit.kt), only the event the call screens
 * listen for.
 */
package io.livekit.android.events

import io.livekit.android.room.Room
import io.livekit.android.room.track.Track

sealed class RoomEvent(val room: Room) {
    /** A remote participant's track is now received. */
    class TrackSubscribed(room: Room, val track: Track) : RoomEvent(room)
}
