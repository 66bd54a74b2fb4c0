/*
 * Video variant of the call screen: besides the microphone it turns on the camera and shows the
 * other side's video. It watches room events for subscribed video tracks and draws them into one
 * renderer kept for the life of the screen. That renderer is released before the base class frees
 * the room.
 */
package com.jalrozo.app.ui.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.lifecycle.lifecycleScope
import com.jalrozo.app.ApiCompat
import com.jalrozo.app.databinding.ActivityVideoCallBinding
import ex.ss.lib.base.extension.viewBinding
import io.livekit.android.events.RoomEvent
import io.livekit.android.renderer.SurfaceViewRenderer
import io.livekit.android.room.Room
import io.livekit.android.room.track.VideoTrack
import kotlinx.coroutines.launch

/**
 * 视频通话界面
 * 流程同语音通话（CallActivity）；接通后同时打开摄像头，对方的视频画面显示在 videoContainer 中。
 */
class VideoCallActivity : CallActivity<ActivityVideoCallBinding>() {

    override val binding: ActivityVideoCallBinding by viewBinding()

    override val callName = "视频"

    private var remoteRenderer: SurfaceViewRenderer? = null

    override fun registerCallReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        // Not exported, so only broadcasts from this app reach it.
        ApiCompat.registerVideoReceiver(this, receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * 打开麦克风和摄像头，订阅到的对方视频画面放进 videoContainer
     */
    override suspend fun joinRoom(callRoom: Room, wsUrl: String, token: String) {
        // Collection starts before connect so early track events are not missed; it runs in
        // lifecycleScope until the activity is destroyed.
        lifecycleScope.launch {
            callRoom.events.collect { event ->
                if (event is RoomEvent.TrackSubscribed) (event.track as? VideoTrack)?.let { showRemoteVideo(callRoom, it) }
            }
        }
        super.joinRoom(callRoom, wsUrl, token)
        callRoom.localParticipant.setCameraEnabled(true)
    }

    private fun showRemoteVideo(callRoom: Room, track: VideoTrack) {
        // One renderer is made on the first video track and reused for later ones.
        val renderer = remoteRenderer ?: SurfaceViewRenderer(this).also {
            callRoom.initVideoRenderer(it)
            binding.videoContainer.addView(it)
            remoteRenderer = it
        }
        track.addRenderer(renderer)
    }

    override fun onDestroy() {
        remoteRenderer?.release()
        remoteRenderer = null
        super.onDestroy()
    }
}
