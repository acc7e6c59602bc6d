package com.cjt2325.cameralibrary.lisenter;

import android.graphics.Bitmap;

/**
 * Results of the camera view: a (possibly edited) photo, a recorded video, or leaving.
 */
public interface JCameraLisenter {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url);

    void quit();
}
