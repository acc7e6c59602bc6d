/*
 * Decodes one camera preview frame off the main thread and hands the result to a QRCodeView. The
 * constructor captures the camera, the frame bytes and a weak reference to the view.
 * doInBackground reads the preview size, rotates the frame when the UI is portrait and calls the
 * view's processData. onPostExecute passes the result, which may be null, to onCameraDataParseEnd.
 * A static timestamp shared by every instance holds when the previous frame was picked up, so the
 * gap between frames can be logged.
 */
package com.evrovan.eid.qrcode.camera;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.Log;

import com.evrovan.eid.qrcode.model.BarcodeResult;
import com.evrovan.eid.qrcode.ui.widget.QRCodeView;
import com.evrovan.util.ui.ViewUtils;

import java.lang.ref.WeakReference;

public class AnalysisDataTask extends AsyncTask<Void, Void, BarcodeResult> {

    private static final String TAG = "AnalysisDataTask";
    //上一次获取摄像头数据的时间值
    private static long cameraDataStartTime = 0;

    private Camera camera;
    private byte[] data;
    /**
     * Weak so a queued or running task does not keep the view alive; doInBackground and
     * onPostExecute each re-read it and do nothing once it is gone.
     */
    private WeakReference<QRCodeView> qrCodeViewRef;

    public AnalysisDataTask(Camera camera, byte[] data, QRCodeView qrCodeView) {
        this.camera = camera;
        this.data = data;
        this.qrCodeViewRef = new WeakReference<>(qrCodeView);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Drops the references to the view, frame and camera once the task is cancelled.
        if (qrCodeViewRef != null) {
            qrCodeViewRef.clear();
        }
        data = null;
        camera = null;
    }

    @Override
    protected BarcodeResult doInBackground(Void... params) {
        BarcodeResult result = null;
        QRCodeView qrCodeView = qrCodeViewRef == null ? null : qrCodeViewRef.get();
        if (qrCodeView != null) {
            long curStartTime = System.currentTimeMillis();
            // Logs the time since the previous task picked up a frame, then stores this start time
            // for the next task.
            Log.d(TAG, "doInBackground timeDistance="+(curStartTime-cameraDataStartTime));
            cameraDataStartTime = curStartTime;
            //处理摄像头数据
            result = processCameraData(qrCodeView);
            if(result !=null && result.isSuccess){
                Log.d(TAG, "doInBackground processTime="+(System.currentTimeMillis()-curStartTime)+",barcodeResult="+result);
            }
        }
        return result;
    }

    private BarcodeResult processCameraData(QRCodeView qrCodeView) {
        BarcodeResult result = null;
        if (data != null) {
            int width = 0;
            int height = 0;
            // Stays the original frame in landscape; the rotated copy replaces it only in
            // portrait.
            byte[] rotatedData = data;
            try {
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = parameters.getPreviewSize();
                width = size.width;
                height = size.height;

                if (ViewUtils.isPortrait()) {
                    rotatedData = new byte[data.length];
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            // Rotates the first width*height bytes 90 degrees clockwise: source
                            // pixel (x, y) goes to row x, column height-1-y of a height-wide
                            // image. For width 4 and height 2, (0,0) lands at index 1 and (3,1) at
                            // index 6; bytes past width*height in the new array stay zero.
                            rotatedData[x * height + height - y - 1] = data[x + y * width];
                        }
                    }
                    int tmp = width;
                    width = height;
                    height = tmp;
                }

                result = qrCodeView.processData(rotatedData, width, height, false);
            } catch (Exception e) {
                e.printStackTrace();
                // Retries with the last argument set to true only if the preview size was read;
                // zero means getParameters or getPreviewSize failed first, leaving nothing to
                // decode.
                if (width != 0 && height != 0) {
                    try {
                        result = qrCodeView.processData(rotatedData, width, height, true);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(BarcodeResult barcodeResult) {
        QRCodeView qrCodeView = qrCodeViewRef == null ? null : qrCodeViewRef.get();
        if (qrCodeView != null) {
            qrCodeView.onCameraDataParseEnd(barcodeResult);
        }
    }
}
