/*
 * Gives a recorder the camera and the surface to preview on.
 */
package com.jalrozo.app.ui.record_video.carema;

import android.hardware.Camera;
import android.view.SurfaceHolder;

public interface VideoRecord {
    Camera getCamera();

    SurfaceHolder getSurfaceHolder();
}
