/*
 * Starts and stops still-image and video recording of the map view, keeping one flag per recorder.
 * A repeated start is ignored, and the background and foreground calls only touch a recorder whose
 * flag is set. Both recorders are built once in the constructor around the same view.
 */
package com.evrovan.map.android.maps.api;

import android.content.Context;

import com.evrovan.map.android.maps.api.listener.SGMapRecordListener;
import com.evrovan.map.android.maps.record.MapPicRecorder;
import com.evrovan.map.android.maps.record.MapVideoRecorder;
import com.evrovan.map.mobile.engine.core.MapView;

public class SGMapRecorder {

    private MapView mapView;

    private MapPicRecorder picRecorder;

    private MapVideoRecorder videoRecorder;

    private Context context;

    // 画面内容是否正在录制
    private boolean picRecording = false;

    private boolean videoRecording = false;

    protected SGMapRecorder(SGMapView mapView, Context context) {
        this.mapView = mapView;
        this.context = context;
        picRecorder = new MapPicRecorder(mapView);
        videoRecorder = new MapVideoRecorder(mapView);
    }

    /**
     * 开始录制照片
     */
    public void startPicRecord(int timeStamp, SGMapRecordListener listener) {
        // A view that has not been laid out yet reports zero width or height. In that case the
        // call returns without starting, and the flag stays false so a later call can try again.
        if (picRecording || mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            return;
        }

        picRecorder.startRecording(mapView.getWidth(), mapView.getHeight(), timeStamp, listener);

        // The flag is set only after startRecording returns, so an exception from the recorder
        // leaves it false.
        picRecording = true;
    }

    /**
     * 停止录制图片
     */
    public void stopPicRecord() {
        // Runs even when nothing was started, then clears the flag so a new start is accepted.
        picRecorder.stopRecording();
        picRecording = false;
    }

    /**
     * 开始录制视频
     */
    public void startVideoRecord(SGMapRecordListener listener) {
        if (videoRecording || mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            return;
        }

        // The video path calls configure with the current view size instead of a start method,
        // then marks itself as recording.
        videoRecorder.configure(mapView.getWidth(), mapView.getHeight(), listener);

        videoRecording = true;
    }

    /**
     * 停止录制视频
     */
    public void stopVideoRecord() {
        videoRecorder.stopRecording();
        videoRecording = false;
    }

    /**
     * 外部程序跳到后台时调用
     */
    public void goToBack() {
        // Each recorder is touched only while its flag is set. The flags themselves are left
        // unchanged here and in goToFront.
        if (picRecording)
            picRecorder.resumeRecording();
        if (videoRecording)
            videoRecorder.resumeRecording();
    }

    /**
     * 外部程序回到前台时调用
     */
    public void goToFront() {
        if (picRecording)
            picRecorder.pauseRecording();
        if (videoRecording)
            videoRecorder.endRecording();
    }

}
