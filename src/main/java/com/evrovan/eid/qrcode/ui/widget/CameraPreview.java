/*
 * SurfaceView that owns a CameraManager and ties the preview to the surface and camera lifecycles,
 * always starting it through a posted task. Focus runs as a repeating Handler message: each focus
 * completion schedules the next pass a second later, and touches, pinches and surface teardown
 * cancel or push it back. One finger gives touch focus and double-tap zoom, two fingers give pinch
 * zoom; gestures and flash act only while both isPreviewing and isSurfaceCreated are true.
 */
package com.evrovan.eid.qrcode.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evrovan.eid.qrcode.QRCodeManager;
import com.evrovan.eid.qrcode.QRCodeUtils;
import com.evrovan.eid.qrcode.camera.CameraManager;
import com.evrovan.eid.qrcode.listener.ICameraStateChange;
import com.evrovan.eid.qrcode.model.QRCodeConfig;
import com.evrovan.util.ui.ViewUtils;

import java.util.Collections;
import java.util.List;

/**
 * <pre>
 *  描述：
 *      相机预览视图.
 * </pre>
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, ICameraStateChange {

    /**
     * The only message the handler acts on; removing it by this id cancels the pending focus pass.
     */
    private static final int MSG_CAMERA_AUTO_FOCUS = 1;
    /**
     * Created with this view as its state listener, so camera and preview changes come back
     * through onCameraStateChange and onCameraPreviewStateChange.
     */
    public CameraManager cameraManager;
    private boolean isPreviewing = false;//预览状态
    private boolean isSurfaceCreated;//Surface是否创建
    /**
     * Blocks a new touch focus while one runs; cleared by the focus callback or when
     * handleFocusMetering returns false.
     */
    private boolean isTouchFocusing = false;//触摸是否在聚焦
    private QRCodeConfig qrCodeConfig;//扫码配置
    private Handler handler;
    //双指放大/缩放相关参数
    private float oldFingerDist = 1f;//两指间距
    //判断双击用 单指触摸判断双击用
    private long firstClickMillis = -1L;
    private long secondClickMillis = -1L;


    public CameraPreview(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CameraPreview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraPreview(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        cameraManager = new CameraManager(context, this);
        qrCodeConfig = QRCodeManager.getInstance().getQRCodeConfig();
        getHolder().addCallback(this);
        // Created without a Looper, so it binds to the looper of the thread constructing the view
        // and focus passes run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case MSG_CAMERA_AUTO_FOCUS:
                        startCameraAutoFocus();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 开始自动聚焦，如果是手动聚焦则触发聚焦后延迟x秒，再次聚焦.
     */
    private void startCameraAutoFocus() {
        // Both branches start one focus pass whose callback schedules the next pass 1000 ms later,
        // forming a loop that ends only when the pending message is removed; the else branch first
        // switches the camera to continuous focus.
        if (qrCodeConfig.isAutoFocus && cameraManager.isAutoFocusAble()) {
            //如果可以触发手动聚焦，则开始本次聚焦 在发布下次聚焦
            cameraManager.autoFocus((success, camera) -> {
                sendAutoFocusMessage(1000);
            });
        } else {
            //直接连续模式   在开启一次手动模式 发布下次聚焦
            cameraManager.startContinuousAutoFocus();
            cameraManager.autoFocus((success, camera) -> {
                sendAutoFocusMessage(1000);
            });
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Only marks the surface; the preview itself starts from surfaceChanged or when the camera
        // reports open.
        isSurfaceCreated = true;
    }

    /**
     * surfaceHolder的尺寸发生改变的时候调用
     * 竖屏和横屏切换的时候会被调用, 且一定被执行一次
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Runs only when the camera is ready; stopping first lets the preview restart against the
        // new surface.
        if (null != surfaceHolder && surfaceHolder.getSurface() != null && cameraManager.isCameraOK()) {
            cameraManager.stopCameraPreview();
            startCameraPreview();
        }
    }

    /**
     * 开始相机预览.
     */
    private void startCameraPreview() {
        //添加进handler队列 保证在初始化结束后执行
        post(() -> {
            // Checked again inside the task because the camera may close between posting and
            // running; the first focus pass follows 600 ms after the preview starts.
            if (cameraManager.isCameraOK()) {
                cameraManager.startCameraPreview(getHolder());
                sendAutoFocusMessage(600);
            }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Pending focus is cancelled before the preview stops, so no focus pass fires on a stopped
        // preview.
        isSurfaceCreated = false;
        removeAutoFocusMessage();
        cameraManager.stopCameraPreview();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While previewing, every event is consumed and true returned; one finger goes to tap
        // handling, two to zoom, and three or more are swallowed without effect.
        boolean result = false;
        //预览时摄像机才可用 如果不在预览直接调用父类
        if (!isPreviewing()) {
            result = super.onTouchEvent(event);
        } else {
            //range touch event
            int count = event.getPointerCount();
            if (count == 1) {
                //only one finger
                //如果一个手指 就认为是聚焦或双击
                handleOnePointEvent(event);
            } else if (count == 2) {
                // A second finger cancels any half-finished double tap.
                firstClickMillis = -1L;
                secondClickMillis = -1L;
                //改动聚焦时机 发布一个延迟聚焦 延迟被下一次停顿取消
                //如果两个手指 就是缩放动作
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                // The action is masked because ACTION_POINTER_DOWN carries the pointer index in
                // its upper bits.
                switch (action) {
                    // oldFingerDist is set only on pointer down, so each move event zooms one step
                    // in while the fingers are wider than at the start and out while narrower;
                    // each move also pushes the next focus pass 600 ms out.
                    case MotionEvent.ACTION_MOVE:
                        //计算两个手指间距
                        float newDist = QRCodeUtils.calculateFingerSpacing(event);
                        //判断是放大还是缩小 并处理
                        cameraManager.handleZoom(newDist > oldFingerDist);
                        //改动聚焦时机 发布一个延迟聚焦 延迟被下一次停顿取消
                        sendAutoFocusMessage(600);
                        break;
                    // Records the starting spread and stops focusing during the pinch.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        //移除自动聚焦message
                        removeAutoFocusMessage();
                        //计算两指间距
                        oldFingerDist = QRCodeUtils.calculateFingerSpacing(event);
                        break;
                    default:
                        break;
                }
            }
            result = true;
        }
        return result;
    }

    private void removeAutoFocusMessage() {
        if (handler != null) {
            handler.removeMessages(MSG_CAMERA_AUTO_FOCUS);
        }
    }

    /**
     * Removing first keeps at most one pending focus message; a delay of zero or less runs a focus
     * pass at once on the calling thread.
     */
    private void sendAutoFocusMessage(int delayMillis) {
        removeAutoFocusMessage();
        if (delayMillis <= 0) {
            startCameraAutoFocus();
        } else if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_CAMERA_AUTO_FOCUS, delayMillis);
        }
    }

    /**
     * The first DOWN stores its time, the second stores its time and toggles zoom if the gap is
     * under 800 ms, then both reset. Downs at 0 and 500 ms toggle; at 0 and 1200 ms nothing
     * happens, and the 1200 ms press does not start a new pair. Every UP, including those of a
     * double tap, attempts touch focus.
     */
    private void handleOnePointEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            //移除自动聚焦message
            removeAutoFocusMessage();
            //touch down
            if (firstClickMillis == -1) {
                //第一次按下 赋值时间
                firstClickMillis = System.currentTimeMillis();
            } else {
                //第二次按下 赋值时间
                if (secondClickMillis == -1) {
                    secondClickMillis = System.currentTimeMillis();
                }
                //如果两次的时间差值小于800毫秒则判定为双击事件
                if (secondClickMillis - firstClickMillis < 800) {
                    //双击事件 切换最大值或正常值
                    cameraManager.switchMaxOrNormalZoom();
                    //改动聚焦时机 发布一个延迟聚焦 延迟被下一次停顿取消
                    sendAutoFocusMessage(600);
                }
                //置空我们的按压时间  下次再初始化
                firstClickMillis = -1;
                secondClickMillis = -1;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            //移除自动聚焦message
            removeAutoFocusMessage();
            //触摸聚焦
            if (!isTouchFocusing) {
                isTouchFocusing = true;
                // In portrait the touch axes are swapped before being mapped into preview-size
                // coordinates.
                boolean isPortrait = ViewUtils.isPortrait();
                //touch up
                float x = isPortrait ? event.getY() : event.getX();//中心位置x
                float y = isPortrait ? event.getX() : event.getY();//中心位置y
                int focusAreaSize = ViewUtils.dpToPxInt(120);//该取值取决于您要实现的聚焦框有多大，一般来说默认是这个100多dp的宽高
                boolean isHandle = handleFocusMetering(x, y, focusAreaSize, focusAreaSize);
                if (!isHandle) {
                    isTouchFocusing = false;
                }
            }
        }
    }

    /**
     * 处理聚焦和曝光.
     */
    public boolean handleFocusMetering(float x, float y, int focusAreaWidth, int focusAreaHeight) {
        // Returns true when the camera reports at least one focus or metering area, false if
        // neither is supported or any step throws.
        boolean isValid = false;
        //捕获异常，因为唯恐不同手机不一定支持
        try {
            Camera.Parameters cameraParameters = cameraManager.getParameters();
            Camera.Size previewSize = cameraParameters.getPreviewSize();

            //聚焦
            if (cameraParameters.getMaxNumFocusAreas() > 0) {
                isValid = true;
                //区域设置聚焦 但不一定支持
                Rect focusRect = QRCodeUtils.calculateFocusMeteringArea(1f, x, y, focusAreaWidth, focusAreaHeight, previewSize.width, previewSize.height);
                List<Camera.Area> focusList = Collections.singletonList(new Camera.Area(focusRect, 1000));
                cameraParameters.setFocusAreas(focusList);
                //mode一定需要 macro 宏model
                //不然手机有的不会有自动聚焦功能 对焦不清晰
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
            }

            //曝光
            if (cameraParameters.getMaxNumMeteringAreas() > 0) {
                isValid = true;
                //区域设置曝光 但不一定支持
                Rect meteringRect = QRCodeUtils.calculateFocusMeteringArea(1.5f, x, y, focusAreaWidth, focusAreaHeight, previewSize.width, previewSize.height);
                //与上类似
                List<Camera.Area> meteringList = Collections.singletonList(new Camera.Area(meteringRect, 1000));
                cameraParameters.setMeteringAreas(meteringList);
            }

            // The pending loop message is removed and the running focus cancelled before the new
            // areas are applied; then one focus pass runs whose callback restarts the loop and
            // clears isTouchFocusing.
            if (isValid) {
                removeAutoFocusMessage();
                //先取消自动聚焦  准备开启手动聚焦
                //不然容易出现聚焦异常
                cameraManager.cancelAutoFocus();
                //重新设置parameters
                cameraManager.setParameters(cameraParameters);
                //开启手动聚焦 聚焦完成后重新设置
                cameraManager.autoFocus((success, camera) -> {
                    //重新设置回自动聚焦
                    startCameraAutoFocus();
                    //复位
                    isTouchFocusing = false;
                });
            }
        } catch (Exception e) {
            //捕获异常，因为聚焦操作唯恐不同手机不一定支持，出现异常就重新设置回自动聚焦
            e.printStackTrace();
            // After any failure the regular focus loop is restarted so focusing keeps running.
            isValid = false;
            startCameraAutoFocus();
        }
        return isValid;
    }

    @Override
    public void onCameraStateChange(boolean isOpen) {
        // Close events are ignored; on open, a running preview only relayouts, otherwise the
        // preview is started.
        if (isOpen) {
            if (isPreviewing) {
                requestLayout();
            } else {
                startCameraPreview();
            }
        }
    }

    @Override
    public void onCameraPreviewStateChange(boolean isStart) {
        isPreviewing = isStart;
    }

    /**
     * Unlike surfaceChanged this does not check the camera before stopping; the posted start still
     * skips if the camera is not ready.
     */
    public void restartCameraPreview() {
        SurfaceHolder surfaceHolder = getHolder();
        if (surfaceHolder != null && surfaceHolder.getSurface() != null) {
            cameraManager.stopCameraPreview();
            startCameraPreview();
        }
    }

    /**
     * 扫码框位置变化后，再次计算聚焦区域.
     */
    public void onScanBoxRectChanged(Rect scanRect) {
        // Rects with left or top at 0 are ignored. E.g. scanRect (100,200,500,600) in portrait
        // gives centre (400,300) and size 400 x 400, so focusRect is (200,100,600,500); an odd
        // size loses a pixel because width / 2 is integer division.
        if (scanRect != null && scanRect.left > 0 && scanRect.top > 0) {
            //前面扫描框实际尺寸，是未旋转的，因此这里需要将相关值置位
            boolean isPortrait = ViewUtils.isPortrait();
            int x = isPortrait ? scanRect.centerY() : scanRect.centerX();//中心位置x
            int y = isPortrait ? scanRect.centerX() : scanRect.centerY();//中心位置y
            int width = isPortrait ? scanRect.height() : scanRect.width();//方框宽度
            int height = isPortrait ? scanRect.width() : scanRect.height();//方框高度
            Rect focusRect = new Rect(x - width / 2, y - height / 2, x + width / 2, y + height / 2);

            //执行聚焦和曝光动作
            boolean isHandle = handleFocusMetering(focusRect.centerX(), focusRect.centerY(), focusRect.width(), focusRect.height());
            if (!isHandle) {
                isTouchFocusing = false;
            }
        }
    }

    /**
     * 切换闪光灯.
     */
    public boolean switchFlashOnOff() {
        // Returns false without touching the camera when flash is unavailable; otherwise requests
        // the opposite of the current flash state and returns that call's result.
        return this.isFlashAble() && cameraManager.enableFlash(!cameraManager.isFlashOn());
    }

    /**
     * 是否可用闪光灯.
     */
    public boolean isFlashAble() {
        return isPreviewing() && cameraManager.isSupportFlash();
    }

    /**
     * 是否正在预览.
     */
    public boolean isPreviewing() {
        return isPreviewing && isSurfaceCreated;
    }
}
