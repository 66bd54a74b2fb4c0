/*
 * Shows a live camera preview on a SurfaceView and hands the open camera and its holder to a
 * recorder. The surface callbacks drive the camera's lifetime. Creation reopens the camera chosen
 * by mCameraId, each size change stops the preview and reconfigures it through initCamera, and
 * destruction releases it. mCamera and isPreviewing are the shared state. initCamera needs mCamera
 * to be open already, and any failure there releases the camera, leaving mCamera null so that
 * getCamera reopens it on demand.
 */
package com.jalrozo.app.ui.record_video.carema;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public class VideoCameraView extends SurfaceView implements SurfaceHolder.Callback,VideoRecord{

    /**
     * 默认预览像素数
     */
    private final static int defaultSize = 640*480;
    /**
     * Width divided by height that getPreviewSize looks for together with defaultSize; 0.5625 is
     * 9/16.
     */
    private final static float defaultRatio = 0.5625f;

    private Camera mCamera = null;

    private Boolean isSupportAutoFocus = false;
    /**
     * Tracks whether startPreview has run since the last stop, so stopPreview only calls
     * Camera.stopPreview on a running preview.
     */
    private Boolean isPreviewing = false;

    /**
     * 屏幕高度
     */
    private int screenHeight = 0;
    /**
     * 屏幕宽度
     */
    private int screenWidth = 0;

    /**
     * 照相机方向
     */
    private int displayOrientation;

    private int [] previewSize = new int[2];

    /**
     * Compared with CameraInfo.facing in openCamera, so it holds a facing value (0 for back, 1 for
     * front per Camera.CameraInfo) rather than a camera index.
     */
    public int mCameraId = 0;

    public VideoCameraView(Context context) {
        this(context, null);
    }

    public VideoCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preDispose();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Releases any camera left from an earlier surface before reopening. If opening fails,
            // mCamera stays null.
            this.releaseCamera();
            openCamera(mCameraId);
        }catch (Exception e){
            mCamera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is stopped before initCamera changes the preview size and other parameters.
        stopPreview();
        initCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.releaseCamera();
    }

    /**
     * Opens lazily. It can still return null when no camera has the requested facing or when
     * opening it fails.
     */
    @Override
    public Camera getCamera() {
        if(mCamera == null){
            openCamera(mCameraId);
        }
        return mCamera;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return this.getHolder();
    }

    /**
     * 初始化照相机
     */
    public void initCamera(){
        try {
            // The steps run in order: attach the surface, rotate the display, set parameters, then
            // start the preview. If mCamera is null, the exception lands in the catch, where
            // releaseCamera does nothing.
            mCamera.setPreviewDisplay(getSurfaceHolder());
            // The cast requires the view's context to be an Activity; any other context throws and
            // the camera is released.
            displayOrientation = CameraHelpUtil.getCameraDisplayOrientation((Activity) getContext(), mCameraId);
            mCamera.setDisplayOrientation(displayOrientation);
            this.setCameraParameters();
            this.startPreview();
        }catch (Exception e){
            this.releaseCamera();
        }
    }

    /**
     * 配置相机参数
     */
    private void setCameraParameters(){
        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> supportSizes = parameters.getSupportedPreviewSizes();
        // The first supported size is the fallback, and the starting ratio of 10 is a sentinel
        // that is larger than any real aspect difference.
        Camera.Size mySize = supportSizes.get(0);
        float ratio = 10;
        for (int i = 0; i < supportSizes.size(); i++) {
            // Picks the size whose aspect is closest to screenWidth/screenHeight; for example,
            // with 1920/1080 ≈ 1.778, a size of 1280x720 differs by about 0 and beats 640x480 at
            // 0.444, and ties keep the earlier size.
            float currentRatio = Math.abs((float)supportSizes.get(i).width / supportSizes.get(i).height - (float)screenWidth / screenHeight);
            if(ratio > currentRatio){
                ratio = currentRatio;
                mySize = supportSizes.get(i);
            }
        }

        parameters.setPreviewSize(mySize.width,mySize.height);

        // The focus mode is chosen from the modes this camera reports as supported.
        parameters.setFocusMode(getAutoFocus());
        mCamera.setParameters(parameters);
    }

    /**
     * 释放相机
     */
    private void releaseCamera(){
        if(mCamera != null){
            // Stops the preview and clears the callback before release, then nulls the field so
            // later calls see no camera.
            stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 暂停预览
     */
    public void stopPreview(){
        if(mCamera != null && isPreviewing){
            mCamera.stopPreview();
            isPreviewing = false;
        }
    }

    /**
     * 开始预览
     */
    private void startPreview(){
        if(mCamera != null){
            mCamera.startPreview();
            isPreviewing = true;
        }
    }

    /**
     * 开始自动聚焦
     */
    private void setAutoFocus(){
        if(isSupportAutoFocus){
            // Waits 500 ms, then runs a single focus pass whose result the callback ignores.
            // mCamera is read when the runnable runs, not when it is posted.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCamera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * Walks the camera indices and opens the first whose facing equals cameraId, stopping at that
     * match even if open fails. A previous camera is released without stopping its preview or
     * resetting isPreviewing.
     */
    public void openCamera(int cameraId) {
        if(mCamera!=null){
            mCamera.release();
            mCamera = null;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for(int i = 0; i < Camera.getNumberOfCameras(); i++){
            Camera.getCameraInfo(i,info);
            if(info.facing == cameraId){
                try{
                    mCamera = Camera.open(i);
                }catch(Exception e){
                    if(mCamera!=null){
                        mCamera.release();
                        mCamera = null;
                    }
                }
                break;
            }
        }
    }

    private void preDispose(){
        PackageManager pm = getContext().getPackageManager();
        // Reads the autofocus feature once at construction for setAutoFocus.
        isSupportAutoFocus = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Height takes widthPixels and width takes heightPixels. For a 1080x1920 portrait screen,
        // setCameraParameters therefore compares sizes against 1920/1080.
        screenHeight = dm.widthPixels;
        screenWidth = dm.heightPixels;
        // Registers this view so the surface callbacks above run.
        this.getSurfaceHolder().addCallback(this);
        this.getSurfaceHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * 判断对焦方式
     */
    private String getAutoFocus(){
        Camera.Parameters  parameter = mCamera.getParameters();
        //实现自动对焦设置
        List<String> focusModes = parameter.getSupportedFocusModes();
        // Preference order: continuous-picture only on the listed models, then continuous-video,
        // then fixed, otherwise the current mode.
        if((Build.MODEL.startsWith("GT-I950")|| Build.MODEL.endsWith("SCH-I959")||
                Build.MODEL.endsWith("MEIZU MX3"))&&focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
            return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        }else if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
            return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        }else if(focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)){
            return Camera.Parameters.FOCUS_MODE_FIXED;
        }else{
            return parameter.getFocusMode();
        }
    }

    /**
     * 获取预览尺寸
     */
    private int[] getPreviewSize(){
        // First looks for an exact match on both pixel count and ratio, and otherwise takes the
        // size whose pixel count is nearest 307200.
        int[] size = new int[2];
        Camera.Parameters  parameter = mCamera.getParameters();
        List<Camera.Size> sizes = parameter.getSupportedPreviewSizes();
        for(Camera.Size previewSize : sizes){
            if(previewSize.width * previewSize.height == defaultSize
                    && previewSize.width * 1.0f / previewSize.height == defaultRatio){
                size[0] = previewSize.width;
                size[1] = previewSize.height;
                return size;
            }
        }
        int index = 0;
        int dValue = 0;
        for(int i = 0; i< sizes.size(); i++){
            Camera.Size previewSize = sizes.get(i);
            int value = Math.abs(defaultSize - previewSize.width * previewSize.height);
            // i == 0 seeds dValue, and later sizes replace it only when strictly closer; for
            // example, 640x360 (off by 76800) beats 800x600 (off by 172800).
            if(i == 0 || dValue > value){
                dValue = value;
                index = i;
            }
        }
        size[0] = sizes.get(index).width;
        size[1] = sizes.get(index).height;
        return size;
    }

    /**
     * VideoRecordManager reads this to choose the front- or back-camera orientation hint.
     */
    public int getmCameraId() {
        return mCameraId;
    }
}
