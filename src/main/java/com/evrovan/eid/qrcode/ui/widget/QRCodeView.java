/*
 * Hosts the camera preview, the scan frame overlay, the flash prompt and the tip text, and drives
 * the scan loop. startCamera opens the camera and, 200 ms later through the handler, requests one
 * preview frame. onPreviewFrame samples brightness and hands the frame to an AnalysisDataTask
 * unless one is pending or running. processData decodes with the current decoder, may start an
 * animated zoom toward a small code, and in automatic mode alternates between the ZBar and ZXing
 * decoders. onCameraDataParseEnd either requests the next one-shot frame or, on success, clears
 * isSpotAble and reports the result.
 */
package com.evrovan.eid.qrcode.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.R;

import com.evrovan.eid.qrcode.QRCodeDecoder;
import com.evrovan.eid.qrcode.QRCodeManager;
import com.evrovan.eid.qrcode.camera.AnalysisDataTask;
import com.evrovan.eid.qrcode.listener.ICameraAmbientBrightnessCallback;
import com.evrovan.eid.qrcode.listener.IScanResultCallback;
import com.evrovan.eid.qrcode.model.BarcodeResult;
import com.evrovan.eid.qrcode.model.QRCodeConfig;
import com.evrovan.eid.qrcode.zbar.ZBarDecoder;
import com.evrovan.eid.qrcode.zxing.ZXingDecoder;
import com.evrovan.util.ui.ViewUtils;

public class QRCodeView extends RelativeLayout implements Camera.PreviewCallback {

    private static final String TAG = QRCodeView.class.getSimpleName();

    //环境亮度数组
    static final long[] AMBIENT_BRIGHTNESS_DARK_LIST = {255, 255, 255, 255};
    /**
     * An average luma (0 to 255) at or below this counts as dark. The scene is dark only when
     * every sample in AMBIENT_BRIGHTNESS_DARK_LIST is at or below it, and the list starts at 255,
     * so four dark readings are needed first. The array is static, so all instances share the
     * samples.
     */
    static final int AMBIENT_BRIGHTNESS_DARK = 60;

    /**
     * Message that re-arms the one-shot preview callback after startCamera's delay.
     */
    static final int MSG_DELAY_PREVIEW = 1;

    protected RelativeLayout scanViewLayout;
    protected FlashLightView flashLightView;
    protected ScanView scanView;
    protected TextView bottomNoteTxt;
    protected CameraPreview cameraPreview;
    protected AnalysisDataTask analysisDataTask;

    protected QRCodeConfig qrCodeConfig;
    protected IScanResultCallback resultCallback;

    protected Handler handler;

    /**
     * Set by startCamera and cleared on a successful result; it gates frame analysis, the delayed
     * re-arm and result delivery.
     */
    protected boolean isSpotAble = false;

    //延迟
    protected long lastPreviewFrameTime = 0;
    //自动
    protected long lastAutoZoomTime = 0;
    /**
     * handleAutoZoom starts no new zoom while this runs, and it is cancelled when the view is
     * detached.
     */
    protected ValueAnimator autoZoomAnimator;

    /**
     * Next slot to write in the brightness ring; it is wrapped with modulo before each write.
     */
    protected int ambientBrightnessDarkIndex = 0;

    /**
     * Starts at construction time, so the first brightness sample comes at least 300 ms after the
     * view is created.
     */
    protected long lastAmbientBrightnessRecordTime = System.currentTimeMillis();

    protected ICameraAmbientBrightnessCallback brightnessCallback;

    /**
     * Latest code corners in view coordinates; set to null when the transform throws.
     */
    protected PointF[] locationPoints;

    public final ZBarDecoder zBarDecoder;
    public final ZXingDecoder zXingDecoder;

    private QRCodeDecoder lastDecoder;

    public QRCodeView(Context context) {
        super(context);
        // initRes must run before initView, because initView reads qrCodeConfig for colours, speed
        // and tips.
        initRes();
        initView(context);

        zBarDecoder = new ZBarDecoder().setupConfig();
        zXingDecoder = new ZXingDecoder().setupConfig();

        // codeType 1 starts with ZXing and any other value starts with ZBar. Only codeType 0 later
        // alternates in processData, so other values keep the starting decoder.
        lastDecoder = qrCodeConfig.codeType == 1 ?
                zXingDecoder : zBarDecoder;
    }

    protected void initRes() {
        qrCodeConfig = QRCodeManager.getInstance().getQRCodeConfig();
        // Bound to the constructing thread's looper; only MSG_DELAY_PREVIEW is handled.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_DELAY_PREVIEW:
                        // Re-checked on delivery, so a result that arrives inside the delay does
                        // not re-arm frame capture.
                        if (isSpotAble) {
                            cameraPreview.cameraManager.setOneShotPreviewCallback(QRCodeView.this);
                        }
                        break;
                }
            }
        };
    }

    protected void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_qrcode_view, QRCodeView.this);

        cameraPreview = findViewById(R.id.cameraPreview);

        scanViewLayout = findViewById(R.id.scanViewLayout);
        scanView = findViewById(R.id.scanView);
        scanView.setLineColor(qrCodeConfig.lineColor);
        scanView.setLineSpeed(qrCodeConfig.lineSpeed);
        scanView.setCornerColor(qrCodeConfig.cornerColor);
        scanView.setBorderLineColor(qrCodeConfig.borderLineColor);
        scanView.setBorderBgRes(qrCodeConfig.borderBgRes);

        //闪光灯
        flashLightView = findViewById(R.id.flashLightView);
        flashLightView.setVisibility(GONE);
        // The flash state is read before the toggle so the prompt can show the opposite state, and
        // the prompt is updated only when the toggle reports success.
        flashLightView.setOnClickListener(view -> {
            //闪光灯
            if (isFlashAble()) {
                boolean isFlashOn = isFlashOn();
                if (switchFlashOnOff()) {
                    flashLightView.showFlashLightView(!isFlashOn);
                }
            }
        });

        bottomNoteTxt = findViewById(R.id.bottomNoteTxt);
        bottomNoteTxt.setText(qrCodeConfig.tips);
    }

    protected void openCamera() {
        cameraPreview.cameraManager.setCameraID(qrCodeConfig.cameraID);
        cameraPreview.cameraManager.openCamera();
    }

    public void startCamera() {
        isSpotAble = true;
        openCamera();
        if (handler != null) {
            // Removing any pending message first means repeated starts schedule only one delayed
            // frame request.
            handler.removeMessages(MSG_DELAY_PREVIEW);
            handler.sendEmptyMessageDelayed(MSG_DELAY_PREVIEW, 200);
        }
        scanView.startScan();
    }

    public void stopCamera() {
        if (handler != null) {
            handler.removeMessages(MSG_DELAY_PREVIEW);
        }
        cameraPreview.cameraManager.stopCamera();
        scanView.stopScan();
    }

    public void release() {
        stopCamera();
        // With the handler null, later start and stop calls skip scheduling, so no delayed frame
        // request is sent after release.
        handler = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoZoomAnimator != null) {
            autoZoomAnimator.cancel();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        lastPreviewFrameTime = System.currentTimeMillis();
        handleAmbientBrightness(data, camera);
        if (isSpotAble) {
            // A frame that arrives while the previous task is pending or running is dropped; a new
            // task starts only when there is none or the last one has finished.
            AsyncTask.Status status = analysisDataTask == null ? null : analysisDataTask.getStatus();
            if (status == AsyncTask.Status.PENDING || status == AsyncTask.Status.RUNNING) {
                return;
            }
            analysisDataTask = new AnalysisDataTask(camera, data, QRCodeView.this);
            analysisDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 处理环境亮度
     *
     * @param data
     * @param camera
     */
    private void handleAmbientBrightness(final byte[] data, Camera camera) {
        if (!qrCodeConfig.isCheckAmbientBrightness || !cameraPreview.isPreviewing()) {
            return;
        }
        long nowTime = System.currentTimeMillis();
        // Brightness is sampled at most once every 300 ms.
        if (nowTime - lastAmbientBrightnessRecordTime < 300) {
            return;
        }
        lastAmbientBrightnessRecordTime = nowTime;
        int width = camera.getParameters().getPreviewSize().width;
        int height = camera.getParameters().getPreviewSize().height;
        long zonePixelsTotal = width * height;
        // Only buffers sized like a YUV 4:2:0 frame are sampled: width*height luma bytes followed
        // by half as much chroma. Example: 640x480 gives 307200 pixels, so the buffer must be
        // 460800 bytes.
        if (Math.abs(data.length - zonePixelsTotal * 1.5f) >= 0.00001f) {
            return;
        }
        long yuvTotal = 0;
        int step = 10;
        // Every tenth luma byte is summed as an unsigned 0 to 255 value, and the sum is divided by
        // the sample count. Example: 307200 pixels give 30720 samples.
        for (int i = 0; i < zonePixelsTotal; i += step) {
            yuvTotal += (data[i]) & 0xff;
        }
        long cameraLight = yuvTotal / (zonePixelsTotal / step);

        // The newest average overwrites the oldest of the four slots.
        ambientBrightnessDarkIndex = ambientBrightnessDarkIndex % AMBIENT_BRIGHTNESS_DARK_LIST.length;
        AMBIENT_BRIGHTNESS_DARK_LIST[ambientBrightnessDarkIndex] = cameraLight;
        ambientBrightnessDarkIndex++;

        boolean isDarkEnv = true;
        for (int i = 0; i < AMBIENT_BRIGHTNESS_DARK_LIST.length; i++) {
            if (AMBIENT_BRIGHTNESS_DARK_LIST[i] > AMBIENT_BRIGHTNESS_DARK) {
                isDarkEnv = false;
                break;
            }
        }
        Log.d(TAG, "handleAmbientBrightness cameraLight=" + cameraLight
                + ",isDarkEnv=" + isDarkEnv);
        onBrightnessChange(isDarkEnv);
        if (brightnessCallback != null) {
            brightnessCallback.onBrightnessChanged(isDarkEnv);
        }
    }

    /**
     * While the flash is on, the prompt stays shown in its on state whatever the brightness.
     * Otherwise it is shown in its off state only in the dark and hidden in the light. Nothing
     * happens when the camera has no flash.
     */
    protected void onBrightnessChange(final boolean isDarkEnv) {
        if (!isFlashAble()) {
            return;
        }
        if (isFlashOn()) {
            flashLightView.showFlashLightView(true);
        } else if (isDarkEnv) {
            flashLightView.showFlashLightView(false);
        } else {
            flashLightView.hideFlashLightView();
        }
    }

    /***
     * 将坐标转换成控件坐标系
     * @param pointArr
     * @param rect
     * @param isNeedAutoZoom
     * @param result
     */
    protected boolean transformToViewCoordinates(final PointF[] pointArr,
                                                 final Rect rect,
                                                 final boolean isNeedAutoZoom,
                                                 final BarcodeResult result) {
        // The method returns true only when handleAutoZoom returns true, which makes processData
        // drop the current result.
        if (pointArr == null || pointArr.length == 0) {
            return false;
        }
        try {
            Camera.Size cameraPreviewSize = cameraPreview.cameraManager.getPreviewSize();
            boolean isMirrorPreview = cameraPreview.cameraManager.getCameraID() == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // The status bar height is added only in portrait when no scan rect is given.
            int statusHeight = ViewUtils.getStatusBarHeight(getContext());
            PointF[] points = new PointF[pointArr.length];
            int index = 0;
            for (PointF pointTmp : pointArr) {
                points[index] = transform(pointTmp.x, pointTmp.y,
                        cameraPreviewSize.width, cameraPreviewSize.height,
                        isMirrorPreview, statusHeight, rect);
                index++;
            }
            locationPoints = points;
            postInvalidate();
            return isNeedAutoZoom && handleAutoZoom(points, result);
        } catch (Exception e) {
            locationPoints = null;
            e.printStackTrace();
            return false;
        }
    }

    private PointF transform(float originX, float originY,
                             float cameraPreviewWidth, float cameraPreviewHeight,
                             boolean isMirrorPreview, int statusBarHeight, final Rect rect) {
        PointF result;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (ViewUtils.isPortrait()) {
            // In portrait the preview frame lies sideways, so preview height maps to view width
            // and preview width to view height.
            float scaleX = viewWidth / cameraPreviewHeight;
            float scaleY = viewHeight / cameraPreviewWidth;

            result = new PointF(originX, originY);
            // Subtracting from the preview size and then flipping against the view size cancels
            // out, leaving x = originX*scaleX and y = originY*scaleY. Example: a 1080x1920 view
            // with a 1920x1080 preview gives scale 1, and (100,200) becomes (980,1720), then
            // (100,200) again.
            result = new PointF((cameraPreviewHeight - result.x) * scaleX,
                    (cameraPreviewWidth - result.y) * scaleY);

            // 上下翻转
            result.y = viewHeight - result.y;
            // 左右翻转
            result.x = viewWidth - result.x;

            if (rect == null) {
                result.y += statusBarHeight;
            }
        } else {
            float scaleX = viewWidth / cameraPreviewWidth;
            float scaleY = viewHeight / cameraPreviewHeight;

            result = new PointF(originX, originY);
            result.x *= scaleX;
            result.y *= scaleY;

            // Mirroring for the front camera is applied only in landscape.
            if (isMirrorPreview) {
                result.x = viewWidth - result.x;
            }
        }
        // With a scan rect, the point is shifted by the rect's top-left corner.
        if (rect != null) {
            result.y += rect.top;
            result.x += rect.left;
        }
        return result;
    }

    private boolean handleAutoZoom(final PointF[] points, final BarcodeResult result) {
        Camera.Parameters parameters = null;
        if (!cameraPreview.cameraManager.isCameraOK()) {
            return false;
        }

        if (points == null || points.length < 1) {
            return false;
        }

        // A running zoom, or one started less than 1.2 s ago, still returns true, so processData
        // discards this frame's result.
        if (autoZoomAnimator != null && autoZoomAnimator.isRunning()) {
            return true;
        }

        long nowTime = System.currentTimeMillis();
        //距上次自动放大不足1.2秒时不再放大
        if (nowTime - lastAutoZoomTime < 1200) {
            return true;
        }

        parameters = cameraPreview.cameraManager.getParameters();
        if (parameters == null || !parameters.isZoomSupported()) {
            return false;
        }

        //两点连线长度超过扫描框宽度的1/4时没必要放大
        float point1X = points[0].x;
        float point1Y = points[0].y;
        float point2X = points[1].x;
        float point2Y = points[1].y;

        // Only the first two points are measured. Example: an 800 px wide scan view sets a 200 px
        // limit, so points 150 px apart zoom and points 250 px apart do not.
        float xLen = Math.abs(point1X - point2X);
        float yLen = Math.abs(point1Y - point2Y);
        int len = (int) Math.sqrt(xLen * xLen + yLen * yLen);
        if (len > scanView.getWidth() / 4) {
            return false;
        }

        int maxZoom = parameters.getMaxZoom();
        // Each zoom adds a quarter of the maximum and is capped at it. Example: maxZoom 60 and a
        // current zoom of 30 animate 30 to 45; a current zoom of 50 animates 50 to 60.
        int slowZoom = maxZoom / 4;

        int zoom = parameters.getZoom();
        final int zoomFinal = zoom;

        // Posted so the animator is created and started on this view's thread.
        post(() -> startAutoZoom(zoomFinal, Math.min(zoomFinal + slowZoom, maxZoom), result));
        return true;
    }

    private void startAutoZoom(int oldZoom, int newZoom, final BarcodeResult result) {
        autoZoomAnimator = ValueAnimator.ofInt(oldZoom, newZoom);
        autoZoomAnimator.addUpdateListener(animation -> {
            // Zoom steps are skipped while the preview is stopped, but the end listener still
            // fires.
            if (!cameraPreview.isPreviewing()) {
                return;
            }
            int value = (Integer) animation.getAnimatedValue();
            cameraPreview.cameraManager.setZoom(value);
        });
        autoZoomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The result held back from processData is passed on here, so it is delivered, or
                // the next frame is requested, once the zoom ends.
                onCameraDataParseEnd(result);
            }
        });
        autoZoomAnimator.setDuration(600).setRepeatCount(0);
        autoZoomAnimator.start();
        // The 1.2 s gap in handleAutoZoom is counted from when the zoom starts.
        lastAutoZoomTime = System.currentTimeMillis();
    }

    public void onCameraDataParseEnd(final BarcodeResult result) {
        if (!isSpotAble) {
            return;
        }
        // A failed or missing result re-arms the one-shot callback for the next frame. On success,
        // isSpotAble is cleared before the callback, so later frames and delayed messages stop.
        if (result == null || !result.isSuccess) {
            cameraPreview.cameraManager.setOneShotPreviewCallback(QRCodeView.this);
        } else {
            isSpotAble = false;
            if (resultCallback != null) {
                resultCallback.onScanResult(result);
            }
        }
    }

    public BarcodeResult processData(byte[] data, int width, int height, boolean isRetry) {
        final Rect scanViewRect = scanView.getScanViewRect(height);
        BarcodeResult scanResult = lastDecoder.processData(data, scanViewRect, width, height, isRetry);
        if (qrCodeConfig.isShowLocationPoint && qrCodeConfig.isAutoZoom
                && scanResult != null && scanResult.isNeedAutoZoom) {
            if (transformToViewCoordinates(scanResult.resultPoints,
                    scanViewRect, true, scanResult)) {
                // When handleAutoZoom returns true the decoded result is discarded here; a newly
                // started zoom reports it when its animation ends.
                scanResult = null;
            }
        }
        // 自动模式下交替使用两种解码器
        if (!isRetry && qrCodeConfig.codeType == 0) {
            if (lastDecoder == zBarDecoder && zXingDecoder != null) {
                lastDecoder = zXingDecoder;
            } else if (lastDecoder == zXingDecoder && zBarDecoder != null) {
                lastDecoder = zBarDecoder;
            }
        }
        return scanResult;
    }

    public void setScanResultCallback(IScanResultCallback callback) {
        this.resultCallback = callback;
    }

    public void setBrightnessCallback(ICameraAmbientBrightnessCallback callback) {
        this.brightnessCallback = callback;
    }

    public boolean switchFlashOnOff() {
        // The flash click listener treats the return value as success and updates the prompt only
        // when it is true.
        return cameraPreview.switchFlashOnOff();
    }

    public boolean enableFlash(boolean isEnable) {
        return cameraPreview.cameraManager.enableFlash(isEnable);
    }

    public boolean isFlashOn() {
        return cameraPreview.cameraManager.isFlashOn();
    }

    public boolean isFlashAble() {
        // Gates the flash prompt: both the click listener and onBrightnessChange do nothing when
        // this is false.
        return cameraPreview.cameraManager.isSupportFlash();
    }

    public CameraPreview getCameraPreview() {
        return cameraPreview;
    }

    public RelativeLayout getScanViewLayout() {
        return scanViewLayout;
    }

    public ScanView getScanView() {
        return scanView;
    }

    public TextView getBottomNoteTxt() {
        return bottomNoteTxt;
    }
}
