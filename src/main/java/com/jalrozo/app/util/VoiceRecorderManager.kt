/*
 * Turns touch events on the hold-to-talk button into calls on VoiceRecordUtil. A press starts
 * recording. Moving the finger sets a cancel state from its distance above the press point.
 * Release either stops and delivers the file or cancels. The optional overlay appears only after
 * the recorder reports it has started and is hidden on every finish. Call release() when the owner
 * goes away to detach the touch listener.
 */
package com.jalrozo.app.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.jalrozo.app.util.ChatMessageTypeUtil.VoiceRecordUtil

/**
 * 按住说话：按下开始录音，松开发送，上滑取消
 * Recording itself is done by [VoiceRecordUtil]; this class binds it to the hold-to-talk button and
 * shows the recording overlay with its hint while the finger is down.
 */
@SuppressLint("ClickableViewAccessibility")
class VoiceRecorderManager(
    private val context: Context,
    private val btnVoiceInput: View,
    private val clVoiceRecording: View? = null,
    private val tvVoiceRecordingHint: TextView? = null,
    private val onVoiceRecorded: (voicePath: String, duration: Int) -> Unit
) {

    /**
     * For callers without overlay or hint views; the overlay and hint updates are then skipped.
     */
    constructor(
        context: Context,
        voiceButton: View,
        onVoiceRecorded: (voicePath: String, duration: Int) -> Unit
    ) : this(context, voiceButton, null, null, onVoiceRecorded)

    /** Sliding up by more than this many pixels cancels the recording on release. */
    private val cancelDistance = 100 * context.resources.displayMetrics.density
    private var downY = 0f
    private var isCancelling = false

    init {
        btnVoiceInput.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downY = event.rawY
                    isCancelling = false
                    VoiceRecordUtil.startRecording(
                        context,
                        onRecordingStarted = { showRecording(true) },
                        onError = { AppToast.show(it) }
                    )
                }
                MotionEvent.ACTION_MOVE -> {
                    // Recomputed on every move, so sliding back down restores sending; rawY is in
                    // screen coordinates, so on a 2.0-density screen (threshold 200) a press at
                    // 900 moved to 650 means cancel.
                    isCancelling = downY - event.rawY > cancelDistance
                    tvVoiceRecordingHint?.text = if (isCancelling) "松开手指，取消发送" else "手指上滑，取消发送"
                }
                MotionEvent.ACTION_UP -> finishRecording(send = !isCancelling)
                // A system cancel, such as a parent taking over the gesture, never sends.
                MotionEvent.ACTION_CANCEL -> finishRecording(send = false)
            }
            // Consuming ACTION_DOWN is what keeps the following move and up events coming to this
            // listener.
            true
        }
    }

    private fun finishRecording(send: Boolean) {
        showRecording(false)
        if (!send) {
            VoiceRecordUtil.cancelRecording()
            return
        }
        VoiceRecordUtil.stopRecording { path, duration ->
            if (path != null) {
                onVoiceRecorded(path, duration)
            } else {
                AppToast.show("说话时间太短")
            }
        }
    }

    private fun showRecording(recording: Boolean) {
        clVoiceRecording?.visibility = if (recording) View.VISIBLE else View.GONE
        tvVoiceRecordingHint?.text = "手指上滑，取消发送"
        btnVoiceInput.isPressed = recording
    }

    /**
     * 释放录音器并解除按钮监听
     */
    fun release() {
        btnVoiceInput.setOnTouchListener(null)
        clVoiceRecording?.visibility = View.GONE
        VoiceRecordUtil.release()
    }
}
