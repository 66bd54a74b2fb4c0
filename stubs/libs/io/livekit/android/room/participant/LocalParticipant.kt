/*
 * Stand-in for io.livekit.android.room.participant.LocalParticipant (see LiveKit.kt): the switches
 * are kept, but no microphone or camera is opened or published.
 */
package io.livekit.android.room.participant

class LocalParticipant {

    var isMicrophoneEnabled = false
        private set
    var isCameraEnabled = false
        private set

    suspend fun setMicrophoneEnabled(enabled: Boolean): Boolean {
        isMicrophoneEnabled = enabled
        return true
    }

    suspend fun setCameraEnabled(enabled: Boolean): Boolean {
        isCameraEnabled = enabled
        return true
    }
}
