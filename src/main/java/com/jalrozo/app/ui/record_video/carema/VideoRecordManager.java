/*
 * Records a short MP4 clip from a VideoCameraView's camera while a countdown timer measures
 * elapsed recording time. start reconfigures the preview, starts the timer, unlocks the camera and
 * hands it to a fresh MediaRecorder that writes to a new file from FileUtil. stop halts and
 * releases the recorder and cancels the timer. If the timer runs out without stop, the listener
 * receives recordShort or recordEnd depending on elapsed time against min_duration. isStop is
 * shared by stop and the timer, so a stopped recording reports no end.
 */
package com.jalrozo.app.ui.record_video.carema;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;

import java.io.IOException;

/**
 * 小视频录制类
 *
 */
public class VideoRecordManager {

    /**
     * A new recorder is created in each start and released in stop, so it is never reused across
     * recordings.
     */
    private MediaRecorder mRecorder = null;

    /**
     * 状态控制变量
     */
    private boolean isStop;

    /**
     * 录制视频的总时长
     */
    private long duration;
    /**
     * Milliseconds elapsed as of the most recent timer tick.
     */
    private int recorded_time;

    /**
     * 最小录制时间
     */
    private int min_duration = 1500;

    /**
     * 照相机角度
     */
    private int cameraAngle = 90;

    /**
     * 手机感应器
     */
    private SensorManager sm = null;

    private Context mContext;

    /**
     * 屏幕高度
     */
    private int screenHeight = 0;
    /**
     * 屏幕宽度
     */
    private int screenWidth = 0;

    /**
     * videoRecord
     */
    private VideoCameraView videoRecord;
    private RecordCountDownTimer timer;

    /**
     * 小视频录制和摄影回调
     */
    private RecordListener mRecordListener;
    /**
     * Both callbacks receive recorded_time in milliseconds.
     */
    public interface RecordListener{
        void recordShort(long countDown);
        void recordEnd(long countDown);
    }

    public VideoRecordManager(Context context, VideoCameraView videoRecord, long duration){
        this.videoRecord = videoRecord;
        this.duration = duration;
        this.mContext = context;
        // The tick interval divides the duration into about 360 steps; for example, 10000 ms gives
        // 10000 / 360 = 27 ms per tick by integer division.
        this.timer = new RecordCountDownTimer(duration, duration / 360);
    }

    /**
     * 开始录制
     * @param context my context
     */
    public void start(Context context){
        // Restarts the preview with fresh parameters before the camera is handed to the recorder.
        videoRecord.initCamera();
        isStop = false;
        timer.start();
        mRecorder = new MediaRecorder();
        final Camera camera = videoRecord.getCamera();
        // Unlocking lets MediaRecorder take the camera and must come before setCamera.
        camera.unlock();
        mRecorder.setCamera(camera);
        //从摄像头采集画面，从麦克风采集声音
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // MediaRecorder requires this order: sources, then output format, then encoders, size and
        // output file, with prepare last.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //录制完成后视频的封装格式
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //视频和音频的编码方式
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setVideoFrameRate(30);

        // 华为荣耀机型使用较低码率
        if(DeviceUtil.isHuaWeiRongyao()){
            // That is 400,000 bits per second, against 3 * 1024 * 1024 = 3,145,728 on other
            // devices.
            mRecorder.setVideoEncodingBitRate(400 * 1000);
        }else{
            mRecorder.setVideoEncodingBitRate(3 * 1024 * 1024);
        }

        // Runs after the recorder exists and before prepare, which fixes the hint.
        setRecorderOrientationHint();

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        screenHeight = dm.widthPixels;
        screenWidth = dm.heightPixels;

        //设置视频编码大小
        mRecorder.setVideoSize(640,480);
        //最长录制时长
        mRecorder.setMaxDuration(10*1000);
        //设置预览显示
        mRecorder.setPreviewDisplay(videoRecord.getSurfaceHolder().getSurface());

        //设置视频输出路径
        // Each recording gets a new file, so it does not overwrite one already sent.
        FileUtil.videoPath = null;
        // Because videoPath was just cleared, this builds a fresh <external cache
        // dir>_certified_video/<currentTimeMillis>.mp4 path and creates the directory.
        mRecorder.setOutputFile(FileUtil.getVideoSavePath(context));

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mRecorder.start();

    }

    /**
     * 停止录制
     */
    public void stop(){
        try {
            videoRecord.stopPreview();
            // The guard keeps a repeated stop from touching a recorder that is already released.
            if(!isStop){
                try {
                    // MediaRecorder.stop throws a RuntimeException when no valid data arrived,
                    // such as a stop right after start. Catching it lets reset and release still
                    // run.
                    mRecorder.stop();
                } catch (RuntimeException ignored) {}
                mRecorder.reset();
                mRecorder.release();
                timer.cancel();
            }
            isStop = true;
        }catch (Exception ignored){}
    }

    /**
     * 录制完毕
     */
    private void recordEnd(){
        // Called only from onFinish. For example, 1200 ms is under the 1500 ms minimum and goes to
        // recordShort, while 9980 ms goes to recordEnd.
        if(mRecordListener != null){
            if(recorded_time < min_duration){
                mRecordListener.recordShort(recorded_time);
            }else{
                mRecordListener.recordEnd(recorded_time);
            }
        }
    }

    /**
     * 录制时间控制
     */
    private class RecordCountDownTimer extends CountDownTimer {
        RecordCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For example, a duration of 10000 with 7300 ms remaining gives 2700.
            recorded_time = (int) (duration - millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Skips the report when stop already ran, so a manual stop does not also end the
            // recording.
            if(!isStop){
                recordEnd();
            }
        }
    }

    /**
     * 设置录制回调
     * @param recordListener recordListener
     */
    public void setRecordListener(RecordListener recordListener) {
        this.mRecordListener = recordListener;
    }

    /**
     * 处理生成视频的方向问题
     */
    private void setRecorderOrientationHint() {
        // Returns before start has created a recorder.
        if (null == mRecorder) {
            return;
        }
        // getRotation returns a Surface.ROTATION_ constant (0 to 3), converted here to degrees.
        cameraAngle = ((Activity)mContext).getWindowManager().getDefaultDisplay().getRotation() * 90;
        // 根据设备方向计算设置`视频`旋转的角度，这样可以使生成的视频是正确的角度。
        mRecorder.setOrientationHint(cameraAngle);

        // 根据摄像头方向计算设置`视频`旋转的角度，这样可以使生成的视频是正确的角度。
        if (videoRecord.getmCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {// 前置摄像头录制时候旋转的角度和后置摄像头不一样
            // Each setOrientationHint replaces the last. Rotations 0 (through the fall-through)
            // and 90 end at 270, 180 gives 0, and 270 gives 180.
            switch (cameraAngle) {
                case 0:
                    mRecorder.setOrientationHint(180);
                    // 继续执行 case 90
                case 90:
                    mRecorder.setOrientationHint(270);
                    break;
                case 180:
                    mRecorder.setOrientationHint(0);
                    break;
                case 270:
                    mRecorder.setOrientationHint(180);
                    break;
            }
        } else {
            // Replaces the rotation-based hint set above for the back camera.
            mRecorder.setOrientationHint(90);// 后置摄像头固定旋转90度
        }
    }

    /**
     * 注册加速度传感器
     * @param context the Ac context
     */
    public void registerSensorManager(Context context) {
        // Fetches the sensor service lazily on first use.
        if (sm == null) {
            sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        sm.registerListener(sensorEventListener, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 取消注册加速度传感器
     * @param context the Ac context
     */
    public void unregisterSensorManager(Context context) {
        // Also fetches the service lazily, so unregistering works even if register was never
        // called.
        if (sm == null) {
            sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        sm.unregisterListener(sensorEventListener);
    }

    /**
     * Stores the angle derived from the accelerometer's x and y into cameraAngle;
     * setRecorderOrientationHint overwrites that field from the display rotation on each start.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    float[] values = event.values;
                    cameraAngle = CameraHelpUtil.getSensorAngle(values[0], values[1]);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
}
