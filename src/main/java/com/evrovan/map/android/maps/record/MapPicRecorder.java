package com.evrovan.map.android.maps.record;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.map.android.maps.api.SGMapView;
import com.evrovan.map.android.maps.api.listener.SGMapRecordListener;

/**
 * Captures the map as a picture every interval milliseconds and hands each to the listener,
 * until stopped; pause and resume hold the timer.
 */
public class MapPicRecorder {
    private final SGMapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SGMapRecordListener listener;
    private int interval;
    private boolean recording;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording || paused) {
                return;
            }
            try {
                Bitmap picture = mapView.capture();
                if (picture != null && listener != null) {
                    listener.onPicRecorded(picture);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            handler.postDelayed(this, interval);
        }
    };

    public MapPicRecorder(SGMapView mapView) {
        this.mapView = mapView;
    }

    public void startRecording(int width, int height, int interval, SGMapRecordListener listener) {
        this.listener = listener;
        this.interval = Math.max(1, interval);
        recording = true;
        paused = false;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void pauseRecording() {
        paused = true;
        handler.removeCallbacks(tick);
    }

    public void resumeRecording() {
        if (recording && paused) {
            paused = false;
            handler.post(tick);
        }
    }

    public void stopRecording() {
        recording = false;
        handler.removeCallbacks(tick);
    }
}
