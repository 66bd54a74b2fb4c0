/*
 * Stand-in for io.livekit.android.room.Room (see LiveKit.kt): a room with no media.
 */
package io.livekit.android.room

import android.content.Context

class Room(val context: Context)
