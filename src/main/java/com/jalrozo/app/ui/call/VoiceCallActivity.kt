/*
 * Voice variant of the call screen; it only names the call and registers the receiver, so joinRoom
 * from the base turns on the microphone alone.
 */
package com.jalrozo.app.ui.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import com.jalrozo.app.ApiCompat
import com.jalrozo.app.databinding.ActivityVoiceCallBinding
import ex.ss.lib.base.extension.viewBinding

/**
 * 语音通话界面：流程见 CallActivity；接通后只打开麦克风。
 */
class VoiceCallActivity : CallActivity<ActivityVoiceCallBinding>() {

    override val binding: ActivityVoiceCallBinding by viewBinding()

    override val callName = "语音"

    override fun registerCallReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        // Not exported, so other apps cannot send it call broadcasts.
        ApiCompat.registerVoiceReceiver(this, receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }
}
