/*
 * Runs a video recording screen where the capture button toggles a VideoRecordManager between
 * recording and stopped, with flagPlay tracking which action the next tap performs and a
 * chronometer showing elapsed time. The manager's listener calls recordShort when a take is too
 * short, which sets isShort so the following stop resets the camera. It calls recordEnd when the
 * take reaches its limit, which uploads. Confirm or recordEnd posts the saved file path to
 * ChatViewModel.recordVideoLiveData and closes the screen, at most once. onResume and onPause
 * dereference the manager with !!, so they rely on initView having created it first.
 */
package com.jalrozo.app.ui.record_video

import android.os.SystemClock
import android.view.View
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityVideoRecordBinding
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.ui.record_video.carema.FileUtil
import com.jalrozo.app.ui.record_video.carema.VideoRecordManager
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.viewBinding

class VideoRecordActivity : BasicActivity<ActivityVideoRecordBinding>() {
    private var isShort = false//是否短视频
    private var hasUploaded = false //是否已经处理过视频

    override fun listenerExpire(): Boolean = false
    private var mVideoRecordManager: VideoRecordManager? = null
    private var flagPlay = false

    override fun initData() {

    }

    override fun initView() {
        binding.includeTitleBar.tvBack.setOnClickListener { finish() }
        binding.includeTitleBar.tvTitle.text = "录制"
        binding.recordTime.setFormat("%s")
        //设置最大录制时间
        mVideoRecordManager =
            VideoRecordManager(this, binding.videoCameraView, 60 * 1000.toLong())
        //开始视频
        binding.btnCapture.setOnClickListener {
            // When flagPlay is true a take is in progress, so this tap stops it; the flag is
            // flipped after either branch.
            if (flagPlay) {
                //点暂停
                mVideoRecordManager!!.stop()
                binding.recordTime.stop() //停止
                binding.btnCapture.setImageResource(R.drawable.video_certified_start)
                // isShort is set by recordShort and cleared when a new take starts, so only a
                // take that was too short re-inits the camera and shows this toast.
                if (isShort) {//短视频
                    binding.videoCameraView.initCamera()
                    AppToast.show("录制时间太短,请重新录制")
                    binding.btnCancel.visibility = View.GONE
                    binding.btnConfirm.visibility = View.GONE
                }
            } else {
                // Resetting the base to the current elapsed time makes the chronometer count from
                // zero for every new take.
                binding.recordTime.base = SystemClock.elapsedRealtime()
                isShort = false
                binding.recordTime.start() //开始
                binding.btnCapture.setImageResource(R.drawable.video_certified_stop)
                mVideoRecordManager!!.start(applicationContext)
                binding.btnCancel.visibility = View.VISIBLE
                binding.btnConfirm.visibility = View.VISIBLE
                binding.tvTip.visibility = View.INVISIBLE
            }
            flagPlay = !flagPlay
        }
        //取消
        binding.btnCancel.setOnClickListener {

            // Stops only if a take is running, and flips flagPlay back so the next capture tap
            // starts fresh; the camera reset and idle UI happen either way.
            if (flagPlay) {
                binding.recordTime.stop() //停止
                mVideoRecordManager!!.stop()
                flagPlay = !flagPlay
            }

            binding.videoCameraView.initCamera()
            binding.btnCancel.visibility = View.GONE
            binding.btnConfirm.visibility = View.GONE
            binding.tvTip.visibility = View.VISIBLE
            binding.btnCapture.setImageResource(R.drawable.video_certified_start)
        }
        //完成
        binding.btnConfirm.setOnClickListener {
            binding.recordTime.stop() //停止
            mVideoRecordManager!!.stop()
            upLoadVideo()
        }
        //视频录制监听
        mVideoRecordManager?.setRecordListener(object :VideoRecordManager.RecordListener{
            override fun recordEnd(time: Long) {
                upLoadVideo()
                mVideoRecordManager!!.stop()
            }

            override fun recordShort(time: Long) {
                isShort = true
            }
        })
    }

    /**
     * 只发送一次录制好的视频路径并关闭页面
     */
    private fun upLoadVideo() {
        // Both Confirm and recordEnd can reach here, and this flag keeps the path from being
        // posted twice.
        if (hasUploaded) return
        hasUploaded = true
        // postValue can be called from any thread, and the posted path comes from FileUtil rather
        // than from the recorder.
        ChatViewModel.recordVideoLiveData.postValue(FileUtil.getVideoSavePath(applicationContext))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        //停止录制
        mVideoRecordManager?.stop()
    }

    override fun onResume() {
        super.onResume()
        mVideoRecordManager!!.registerSensorManager(this)
    }

    override fun onPause() {
        super.onPause()
        mVideoRecordManager!!.unregisterSensorManager(this)
    }

    override val binding: ActivityVideoRecordBinding by viewBinding()
}
