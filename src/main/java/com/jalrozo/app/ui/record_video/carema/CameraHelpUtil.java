/*
 * Computes camera rotation values: the preview rotation, from the display rotation and the
 * camera's mounting orientation, and the device orientation, from accelerometer x and y.
 */
package com.jalrozo.app.ui.record_video.carema;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * 相机方向工具
 */
public class CameraHelpUtil {
    /**
     * 预览画面需要旋转的角度：由屏幕旋转方向和摄像头安装方向算出（前置摄像头按镜像处理）
     */
    public static int getCameraDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored. For example, orientation 270 with display 90 gives
            // (270+90)%360 = 0, then (360-0)%360 = 0.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // For the back camera, orientation 90 with display 270 gives (90-270+360)%360 = 180;
            // adding 360 keeps the operand non-negative.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * 由加速度传感器的 x、y 分量得出手机的朝向：0、90、180 或 270 度
     */
    public static int getSensorAngle(float x, float y) {
        // When x and y have equal magnitude, the result falls to the portrait branch.
        if (Math.abs(x) > Math.abs(y)) {
            // 横屏：x 为正时左侧朝下
            return x > 0 ? 270 : 90;
        } else {
            // 竖屏：y 为正时正立
            return y > 0 ? 0 : 180;
        }
    }
}
