/*
 * Stand-in for the LiveKit Android SDK (io.livekit:livekit-android). The real SDK needs WebRTC's
 * Android-only native library, which a desktop JVM (Robolectric, the app's host here) cannot load;
 * call media is a device and renderer, so it is not rebuilt. This file has only what the app calls.
 */
package io.livekit.android

import android.content.Context
import io.livekit.android.room.Room

object LiveKit {
    /** Creates a room object that is not connected to anything */
    fun create(appContext: Context): Room = Room(appContext.applicationContext)
}
