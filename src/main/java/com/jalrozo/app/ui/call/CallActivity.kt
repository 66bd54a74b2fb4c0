/*
 * Shared call screen for voice and video: it shows a waiting view, handles answer, decline and
 * hang-up, and enters the call when a broadcast carries the room address and token. callState
 * moves from OUTGOING or INCOMING through CONNECTING to CONNECTED. The receiver registered in
 * initData drives startConnection and endCall, and a main-thread timer counts the seconds reported
 * at hang-up. onDestroy unregisters, stops the timer, releases the LiveKit room and puts audio
 * back to normal. Subclasses supply the receiver registration and may extend joinRoom.
 */
package com.jalrozo.app.ui.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.model.CallHelper
import com.jalrozo.app.ui.call.data.CallState
import com.jalrozo.app.util.AppToast
import com.jalrozo.app.util.AvatarUtils
import io.livekit.android.LiveKit
import io.livekit.android.room.Room
import kotlinx.coroutines.launch

/**
 * 通话界面（语音、视频共用）
 * 去电（is_incoming=false）等待对方接听，可取消；来电可接听或拒绝。服务器的 conn 推送
 * （START_CONNECTION 广播）带来 LiveKit 地址和 token 后进入通话；close 推送（CLOSE_CALL 广播）或挂断后关闭。
 * 两种界面的布局使用相同的 id。
 */
abstract class CallActivity<VB : ViewBinding> : BasicActivity<VB>() {

    companion object {
        const val ACTION_START_CONNECTION = "com.jalrozo.app.START_CONNECTION"
        const val ACTION_CLOSE_CALL = "com.jalrozo.app.CLOSE_CALL"
    }

    /** "语音" or "视频", as the incoming call is announced */
    protected abstract val callName: String

    /** Registers through ApiCompat, which has one entry per call screen */
    protected abstract fun registerCallReceiver(receiver: BroadcastReceiver, filter: IntentFilter)

    /**
     * An empty ID when the extra is absent; a push without chat_id still never matches, since null
     * does not equal an empty string.
     */
    private val chatId: String by lazy { intent.getStringExtra("chat_id") ?: "" }
    private val isIncoming: Boolean by lazy { intent.getBooleanExtra("is_incoming", false) }
    private var callState = CallState.OUTGOING
    private var room: Room? = null
    private var isMuted = false
    private var isSpeakerOn = false
    /**
     * Seconds in the call, counted by callTimer and reported as the duration on a normal hang-up.
     */
    private var callSeconds = 0
    /**
     * A main-looper handler, so the timer can touch views directly.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * These getters look the view up again on every access rather than caching it.
     */
    private val layoutWaiting: View get() = findViewById(R.id.layout_waiting)
    private val layoutCalling: View get() = findViewById(R.id.layout_calling)
    private val layoutIncomingButtons: View get() = findViewById(R.id.layout_incoming_buttons)
    private val btnHangupWaiting: View get() = findViewById(R.id.btn_hangup_waiting)
    private val tvStatus: TextView get() = findViewById(R.id.tv_status)
    private val tvCallTime: TextView get() = findViewById(R.id.tv_call_time)
    private val btnMute: ImageView get() = findViewById(R.id.btn_mute)
    private val btnSpeaker: ImageView get() = findViewById(R.id.btn_speaker)

    // 通话计时，每秒刷新一次
    private val callTimer = object : Runnable {
        override fun run() {
            // The first tick is posted one second after connecting, so the display goes from 00:00
            // to 00:01; it reposts itself until removeCallbacks.
            callSeconds++
            tvCallTime.text = formatCallTime(callSeconds)
            handler.postDelayed(this, 1000)
        }
    }

    private val callReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Pushes for another chat are not for this screen.
            if (intent.getStringExtra("chat_id") != chatId) return
            when (intent.action) {
                // Missing extras become empty strings; startConnection ignores the call if the
                // screen is already connected.
                ACTION_START_CONNECTION -> startConnection(intent.getStringExtra("ws_url") ?: "", intent.getStringExtra("token") ?: "")
                ACTION_CLOSE_CALL -> endCall()
            }
        }
    }

    override fun initView() {
        val userName = intent.getStringExtra("user_name") ?: ""
        val userAvatar = intent.getStringExtra("user_avatar") ?: ""
        findViewById<TextView>(R.id.tv_user_name).text = userName
        findViewById<TextView>(R.id.tv_calling_name).text = userName
        AvatarUtils.loadAvatarSquare(findViewById(R.id.iv_user_avatar), userAvatar, R.drawable.icon_default_tx)
        AvatarUtils.loadAvatarSquare(findViewById(R.id.iv_calling_avatar), userAvatar, R.drawable.icon_default_tx)

        // Only incoming calls show answer and decline; outgoing ones show a hang-up that cancels.
        callState = if (isIncoming) CallState.INCOMING else CallState.OUTGOING
        updateWaitingView()

        findViewById<View>(R.id.btn_answer).setOnClickListener { answerCall() }
        findViewById<View>(R.id.btn_decline).setOnClickListener {
            CallHelper.rejectCall(chatId)
            finish()
        }
        // Before connecting, hang-up counts as a cancel with zero seconds; during the call it
        // sends callSeconds.
        btnHangupWaiting.setOnClickListener { hangup(isCancelled = true) }
        findViewById<View>(R.id.btn_hangup).setOnClickListener { hangup(isCancelled = false) }
        btnMute.setOnClickListener { toggleMute() }
        btnSpeaker.setOnClickListener { toggleSpeaker() }
    }

    override fun initData() {
        val filter = IntentFilter().apply {
            addAction(ACTION_START_CONNECTION)
            addAction(ACTION_CLOSE_CALL)
        }
        // Registered once the views exist, and unregistered in onDestroy.
        registerCallReceiver(callReceiver, filter)
    }

    private fun updateWaitingView() {
        layoutWaiting.visibility = View.VISIBLE
        layoutCalling.visibility = View.GONE
        when (callState) {
            CallState.INCOMING -> {
                tvStatus.text = "邀请你${callName}通话"
                btnHangupWaiting.visibility = View.GONE
                layoutIncomingButtons.visibility = View.VISIBLE
            }
            CallState.CONNECTING -> {
                tvStatus.text = "连接中..."
                btnHangupWaiting.visibility = View.VISIBLE
                layoutIncomingButtons.visibility = View.GONE
            }
            else -> {
                tvStatus.text = "等待对方接听..."
                btnHangupWaiting.visibility = View.VISIBLE
                layoutIncomingButtons.visibility = View.GONE
            }
        }
    }

    /**
     * 接听：服务器随后推送 conn，收到后才真正进入通话
     */
    private fun answerCall() {
        callState = CallState.CONNECTING
        updateWaitingView()
        // A true result leaves the screen in CONNECTING until the START_CONNECTION broadcast
        // arrives; false closes it.
        CallHelper.acceptCall(chatId) { success ->
            if (!success) {
                AppToast.show("接听失败")
                finish()
            }
        }
    }

    /**
     * 进入通话：连接 LiveKit 房间（joinRoom）
     */
    private fun startConnection(wsUrl: String, token: String) {
        // A repeated connection broadcast is ignored, so only one room is created per screen.
        if (callState == CallState.CONNECTED) return
        callState = CallState.CONNECTED
        layoutWaiting.visibility = View.GONE
        layoutCalling.visibility = View.VISIBLE
        tvCallTime.text = formatCallTime(0)
        handler.postDelayed(callTimer, 1000)
        (getSystemService(AUDIO_SERVICE) as AudioManager).mode = AudioManager.MODE_IN_COMMUNICATION
        lifecycleScope.launch {
            try {
                val callRoom = LiveKit.create(applicationContext)
                // Stored before joining, so onDestroy disconnects and releases the room even if
                // connect throws.
                room = callRoom
                joinRoom(callRoom, wsUrl, token)
            } catch (e: Exception) {
                // On failure the timer stops and the call is reported as cancelled with zero
                // seconds before the screen closes.
                AppToast.show("通话连接失败")
                handler.removeCallbacks(callTimer)
                hangup(isCancelled = true)
            }
        }
    }

    /**
     * 连接房间并打开麦克风
     */
    protected open suspend fun joinRoom(callRoom: Room, wsUrl: String, token: String) {
        callRoom.connect(wsUrl, token)
        // Applies a mute that was chosen before the room existed.
        callRoom.localParticipant.setMicrophoneEnabled(!isMuted)
    }

    /**
     * 挂断：未接通时为取消，接通后记录通话时长
     */
    private fun hangup(isCancelled: Boolean) {
        lifecycleScope.launch {
            // endCall runs after hangupCall, in the same coroutine.
            if (isCancelled) CallHelper.hangupCall(chatId, 0, isCancelled = true) else CallHelper.hangupCall(chatId, callSeconds)
            endCall()
        }
    }

    private fun endCall() {
        handler.removeCallbacks(callTimer)
        // A close broadcast that arrives after hang-up finds the activity finishing and only stops
        // the timer.
        if (!isFinishing) finish()
    }

    private fun toggleMute() {
        isMuted = !isMuted
        btnMute.setImageResource(if (isMuted) R.drawable.icon_voice_mute else R.drawable.icon_voice_un_mute)
        // Before the connection, room is null and only the flag changes; joinRoom applies it
        // later.
        lifecycleScope.launch { room?.localParticipant?.setMicrophoneEnabled(!isMuted) }
    }

    private fun toggleSpeaker() {
        isSpeakerOn = !isSpeakerOn
        (getSystemService(AUDIO_SERVICE) as AudioManager).isSpeakerphoneOn = isSpeakerOn
        btnSpeaker.setImageResource(if (isSpeakerOn) R.drawable.icon_voice_speakerphone else R.drawable.icon_voice_un_speakerphone)
    }

    /**
     * Minutes are not wrapped into hours: 125 gives 02:05 and 3700 gives 61:40.
     */
    private fun formatCallTime(seconds: Int): String = String.format("%02d:%02d", seconds / 60, seconds % 60)

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered here because initData registered it for the whole life of the screen.
        unregisterReceiver(callReceiver)
        handler.removeCallbacks(callTimer)
        room?.disconnect()
        // Disconnect comes before release, and the field is cleared so later toggles do nothing.
        room?.release()
        room = null
        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // Restores the audio state that toggleSpeaker and startConnection changed.
        audioManager.isSpeakerphoneOn = false
        audioManager.mode = AudioManager.MODE_NORMAL
    }
}
