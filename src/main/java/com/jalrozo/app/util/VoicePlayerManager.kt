/*
 * Keeps one shared MediaPlayer with the bubble view and path it plays, so only one voice message
 * sounds at a time. playVoice always calls stop() first, which releases the player and clears the
 * bubble's selected state. It then either returns, which toggles playback off, or starts an
 * asynchronous prepare that begins playback when ready. Completion and error both go back through
 * stop() before the caller's callback runs.
 */
package com.jalrozo.app.util

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.view.View
import java.io.File

/**
 * 语音消息播放：同一时间只播放一条
 * Tapping the bubble that is playing stops it; tapping another bubble stops the current one and
 * plays the new one. The playing bubble is marked selected until playback ends.
 */
object VoicePlayerManager {

    private var mediaPlayer: MediaPlayer? = null
    private var playingContainer: View? = null
    private var playingPath: String? = null

    /**
     * [audioPath] is a local file path or a server path (relative paths are joined to the current
     * domain). [callback] runs once the playback has ended or failed.
     */
    fun playVoice(context: Context, audioPath: String, voiceContainer: View, callback: () -> Unit) {
        // Captured before stop() clears the fields, so a second tap on the same path in the same
        // bubble only stops.
        val wasPlaying = playingPath == audioPath && playingContainer === voiceContainer
        stop()
        if (wasPlaying || audioPath.isEmpty()) return

        // An existing file plays from disk; anything else is treated as a server path and turned
        // into a URL.
        val source = if (File(audioPath).exists()) audioPath else MessageActionUtils.buildFullUrl(audioPath)
        playingPath = audioPath
        playingContainer = voiceContainer
        voiceContainer.isSelected = true
        try {
            mediaPlayer = MediaPlayer().apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build()
                )
                setDataSource(source)
                setOnPreparedListener { it.start() }
                setOnCompletionListener {
                    this@VoicePlayerManager.stop()
                    callback()
                }
                setOnErrorListener { _, _, _ ->
                    this@VoicePlayerManager.stop()
                    AppToast.show(context, "语音播放失败")
                    callback()
                    // Returning true marks the error handled, so the completion listener is not
                    // also called.
                    true
                }
                prepareAsync()
            }
        } catch (e: Exception) {
            stop()
            AppToast.show(context, "语音播放失败")
            callback()
        }
    }

    private fun stop() {
        mediaPlayer?.let {
            try {
                if (it.isPlaying) it.stop()
            } catch (_: Exception) {
            }
            it.release()
        }
        mediaPlayer = null
        playingContainer?.isSelected = false
        playingContainer = null
        playingPath = null
    }
}
