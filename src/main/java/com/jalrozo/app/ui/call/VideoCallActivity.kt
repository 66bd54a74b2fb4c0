package com.jalrozo.app.ui.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.jalrozo.app.ApiCompat
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityVideoCallBinding
import com.jalrozo.app.model.CallHelper
import com.jalrozo.app.ui.call.data.CallState
import com.jalrozo.app.util.AppToast
import com.jalrozo.app.util.AvatarUtils
import ex.ss.lib.base.extension.viewBinding
import io.livekit.android.LiveKit
import io.livekit.android.events.RoomEvent
import io.livekit.android.renderer.SurfaceViewRenderer
import io.livekit.android.room.Room
import io.livekit.android.room.track.VideoTrack
import kotlinx.coroutines.launch

/**
 * 视频通话界面
 * 流程同语音通话（VoiceCallActivity）；接通后同时打开摄像头，对方的视频画面显示在 videoContainer 中。
 */
class VideoCallActivity : BasicActivity<ActivityVideoCallBinding>() {

    companion object {
        const val ACTION_START_CONNECTION = "com.jalrozo.app.START_CONNECTION"
        const val ACTION_CLOSE_CALL = "com.jalrozo.app.CLOSE_CALL"
    }

    override val binding: ActivityVideoCallBinding by viewBinding()

    private val chatId: String by lazy { intent.getStringExtra("chat_id") ?: "" }
    private val isIncoming: Boolean by lazy { intent.getBooleanExtra("is_incoming", false) }
    private var callState = CallState.OUTGOING
    private var room: Room? = null
    private var remoteRenderer: SurfaceViewRenderer? = null
    private var isMuted = false
    private var isSpeakerOn = false
    private var callSeconds = 0
    private val handler = Handler(Looper.getMainLooper())

    // 通话计时，每秒刷新一次
    private val callTimer = object : Runnable {
        override fun run() {
            callSeconds++
            binding.tvCallTime.text = formatCallTime(callSeconds)
            handler.postDelayed(this, 1000)
        }
    }

    private val callReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Pushes for another chat are not for this screen.
            if (intent.getStringExtra("chat_id") != chatId) return
            when (intent.action) {
                ACTION_START_CONNECTION -> startConnection(intent.getStringExtra("ws_url") ?: "", intent.getStringExtra("token") ?: "")
                ACTION_CLOSE_CALL -> endCall()
            }
        }
    }

    override fun initView() {
        val userName = intent.getStringExtra("user_name") ?: ""
        val userAvatar = intent.getStringExtra("user_avatar") ?: ""
        binding.tvUserName.text = userName
        binding.tvCallingName.text = userName
        AvatarUtils.loadAvatarSquare(binding.ivUserAvatar, userAvatar, R.drawable.icon_default_tx)
        AvatarUtils.loadAvatarSquare(binding.ivCallingAvatar, userAvatar, R.drawable.icon_default_tx)

        callState = if (isIncoming) CallState.INCOMING else CallState.OUTGOING
        updateWaitingView()

        binding.btnAnswer.setOnClickListener { answerCall() }
        binding.btnDecline.setOnClickListener {
            CallHelper.rejectCall(chatId)
            finish()
        }
        binding.btnHangupWaiting.setOnClickListener { hangup(isCancelled = true) }
        binding.btnHangup.setOnClickListener { hangup(isCancelled = false) }
        binding.btnMute.setOnClickListener { toggleMute() }
        binding.btnSpeaker.setOnClickListener { toggleSpeaker() }
    }

    override fun initData() {
        val filter = IntentFilter().apply {
            addAction(ACTION_START_CONNECTION)
            addAction(ACTION_CLOSE_CALL)
        }
        ApiCompat.registerVideoReceiver(this, callReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }

    private fun updateWaitingView() {
        binding.layoutWaiting.visibility = View.VISIBLE
        binding.layoutCalling.visibility = View.GONE
        when (callState) {
            CallState.INCOMING -> {
                binding.tvStatus.text = "邀请你视频通话"
                binding.btnHangupWaiting.visibility = View.GONE
                binding.layoutIncomingButtons.visibility = View.VISIBLE
            }
            CallState.CONNECTING -> {
                binding.tvStatus.text = "连接中..."
                binding.btnHangupWaiting.visibility = View.VISIBLE
                binding.layoutIncomingButtons.visibility = View.GONE
            }
            else -> {
                binding.tvStatus.text = "等待对方接听..."
                binding.btnHangupWaiting.visibility = View.VISIBLE
                binding.layoutIncomingButtons.visibility = View.GONE
            }
        }
    }

    /**
     * 接听：服务器随后推送 conn，收到后才真正进入通话
     */
    private fun answerCall() {
        callState = CallState.CONNECTING
        updateWaitingView()
        CallHelper.acceptCall(chatId) { success ->
            if (!success) {
                AppToast.show("接听失败")
                finish()
            }
        }
    }

    /**
     * 进入通话：连接 LiveKit 房间，打开麦克风和摄像头，订阅到的对方视频画面放进 videoContainer
     */
    private fun startConnection(wsUrl: String, token: String) {
        if (callState == CallState.CONNECTED) return
        callState = CallState.CONNECTED
        binding.layoutWaiting.visibility = View.GONE
        binding.layoutCalling.visibility = View.VISIBLE
        binding.tvCallTime.text = formatCallTime(0)
        handler.postDelayed(callTimer, 1000)
        (getSystemService(AUDIO_SERVICE) as AudioManager).mode = AudioManager.MODE_IN_COMMUNICATION
        lifecycleScope.launch {
            try {
                val callRoom = LiveKit.create(applicationContext)
                room = callRoom
                launch {
                    callRoom.events.collect { event ->
                        if (event is RoomEvent.TrackSubscribed) (event.track as? VideoTrack)?.let { showRemoteVideo(callRoom, it) }
                    }
                }
                callRoom.connect(wsUrl, token)
                callRoom.localParticipant.setMicrophoneEnabled(!isMuted)
                callRoom.localParticipant.setCameraEnabled(true)
            } catch (e: Exception) {
                AppToast.show("通话连接失败")
            }
        }
    }

    private fun showRemoteVideo(callRoom: Room, track: VideoTrack) {
        val renderer = remoteRenderer ?: SurfaceViewRenderer(this).also {
            callRoom.initVideoRenderer(it)
            binding.videoContainer.addView(it)
            remoteRenderer = it
        }
        track.addRenderer(renderer)
    }

    /**
     * 挂断：未接通时为取消，接通后记录通话时长
     */
    private fun hangup(isCancelled: Boolean) {
        lifecycleScope.launch {
            if (isCancelled) CallHelper.hangupCall(chatId, 0, isCancelled = true) else CallHelper.hangupCall(chatId, callSeconds)
            endCall()
        }
    }

    private fun endCall() {
        handler.removeCallbacks(callTimer)
        if (!isFinishing) finish()
    }

    private fun toggleMute() {
        isMuted = !isMuted
        binding.btnMute.setImageResource(if (isMuted) R.drawable.icon_voice_mute else R.drawable.icon_voice_un_mute)
        lifecycleScope.launch { room?.localParticipant?.setMicrophoneEnabled(!isMuted) }
    }

    private fun toggleSpeaker() {
        isSpeakerOn = !isSpeakerOn
        (getSystemService(AUDIO_SERVICE) as AudioManager).isSpeakerphoneOn = isSpeakerOn
        binding.btnSpeaker.setImageResource(if (isSpeakerOn) R.drawable.icon_voice_speakerphone else R.drawable.icon_voice_un_speakerphone)
    }

    private fun formatCallTime(seconds: Int): String = String.format("%02d:%02d", seconds / 60, seconds % 60)

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(callReceiver)
        handler.removeCallbacks(callTimer)
        remoteRenderer?.release()
        remoteRenderer = null
        room?.disconnect()
        room?.release()
        room = null
        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        audioManager.isSpeakerphoneOn = false
        audioManager.mode = AudioManager.MODE_NORMAL
    }
}
