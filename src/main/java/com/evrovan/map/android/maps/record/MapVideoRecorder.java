package com.evrovan.map.android.maps.record;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.map.android.maps.api.SGMapView;
import com.evrovan.map.android.maps.api.listener.SGMapRecordListener;

import java.io.ByteArrayOutputStream;

/**
 * Records the map as a Motion-JPEG stream (one JPEG frame after another, ten a second, scaled to
 * the configured size); endRecording hands the stream to the listener.
 */
public class MapVideoRecorder {
    private static final int FRAME_INTERVAL_MS = 100;

    private final SGMapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream stream = new ByteArrayOutputStream();
    private SGMapRecordListener listener;
    private int width, height;
    private boolean recording;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            try {
                Bitmap picture = mapView.capture();
                if (picture != null) {
                    Bitmap scaled = width > 0 && height > 0 ? Bitmap.createScaledBitmap(picture, width, height, true) : picture;
                    scaled.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    public MapVideoRecorder(SGMapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Starts a new recording of width x height.
     */
    public void configure(int width, int height, SGMapRecordListener listener) {
        this.width = width;
        this.height = height;
        this.listener = listener;
        stream.reset();
        recording = true;
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    public void stopRecording() {
        recording = false;
        handler.removeCallbacks(frame);
    }

    public void resumeRecording() {
        if (!recording) {
            recording = true;
            handler.post(frame);
        }
    }

    /**
     * Stops and delivers what was recorded.
     */
    public void endRecording() {
        stopRecording();
        if (listener != null) {
            listener.onVideoRecorded(stream.toByteArray());
        }
        stream.reset();
    }
}
