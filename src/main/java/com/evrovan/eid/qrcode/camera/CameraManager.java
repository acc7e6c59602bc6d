/*
 * Holds at most one android.hardware.Camera and wraps its lifecycle, preview, focus, zoom and
 * flash calls. openCamera picks a camera id by facing, falling back to the other facing, opens it
 * and loads its settings into configManager. startCameraPreview binds a SurfaceHolder, applies the
 * desired parameters and starts preview, while stopCamera stops preview and releases the device.
 * Most methods check the held camera for null and return false or null, and most print and swallow
 * camera exceptions. The optional listener hears when the camera opens or closes and when preview
 * starts or stops.
 */
package com.evrovan.eid.qrcode.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.evrovan.eid.qrcode.listener.ICameraStateChange;

import java.util.List;

/**
 * This object wraps the Camera service object.
 */
public final class CameraManager {

    /**
     * Returned by findCameraIDByFacing when no camera matches; real ids start at 0.
     */
    public static final int NO_CAMERA_ID = -1;

    public final CameraConfigManager configManager;

    /**
     * 当前camera id
     */
    private int cameraID = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * Set by openCameraByID and cleared by stopCamera; isCameraOK and the null checks in the other
     * methods read it.
     */
    private Camera camera;

    private final Context context;

    /**
     * 摄像头状态变化监听者
     */
    private final ICameraStateChange cameraListener;

    public CameraManager(Context context, ICameraStateChange cameraListener) {
        this.context = context;
        this.configManager = new CameraConfigManager(context);
        this.cameraListener = cameraListener;
    }

    public boolean openCamera() {
        return this.openCamera(cameraID);
    }

    /**
     * @param camFaceType 摄像头优先级：1、Camera.CameraInfo.CAMERA_FACING_BACK    2、Camera.CameraInfo.CAMERA_FACING_FRONT
     */
    public boolean openCamera(int camFaceType) {
        //摄像头已打开或摄像头数量为0
        if (camera != null || Camera.getNumberOfCameras() == 0) {
            // An already open camera is not reopened and the listener is not called.
            return false;
        }

        //找到对应camFaceType的摄像头id
        int mCameraId = findCameraIDByFacing(camFaceType);

        //找不到希望打开的摄像头时，随便打开一个摄像头
        if (mCameraId == NO_CAMERA_ID) {
            // Example: a back camera is asked for on a front-only device, the back lookup gives
            // NO_CAMERA_ID, so the front camera's id is used. Any other facing value gets no
            // fallback.
            if (Camera.CameraInfo.CAMERA_FACING_BACK == camFaceType) {
                mCameraId = findCameraIDByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
            } else if (Camera.CameraInfo.CAMERA_FACING_FRONT == camFaceType) {
                mCameraId = findCameraIDByFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
            }
        }

        if (mCameraId == NO_CAMERA_ID || !openCameraByID(mCameraId)) {
            return false;
        } else {
            // The listener is told only after the camera opened.
            if (cameraListener != null) {
                cameraListener.onCameraStateChange(true);
            }
            return true;
        }
    }

    /**
     * 根据camFaceType返回相应的camera id
     * @param camFaceType   CAMERA_FACING_BACK  CAMERA_FACING_FRONT
     * @return 找不到时返回 NO_CAMERA_ID
     */
    private int findCameraIDByFacing(int camFaceType) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Returns the first index with the wanted facing; an index whose info lookup throws is
        // skipped.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            try {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == camFaceType) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return NO_CAMERA_ID;
    }

    /**
     * @param mCameraId 要打开的摄像头 id
     * @return 这个摄像头是否可用
     */
    private boolean openCameraByID(int mCameraId) {
        try {
            // cameraID records the id tried even when Camera.open then throws.
            cameraID = mCameraId;
            camera = Camera.open(cameraID);
            //初始化Camera配置信息
            configManager.initFromCameraParameters(camera);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success means only that a Camera object is held; if configuration throws after open,
        // this still returns true.
        return isCameraOK();
    }

    public boolean stopCamera() {
        if (camera == null) {
            return false;
        }

        try {
            // Preview stops (notifying preview-stopped) before release; the camera-closed notice
            // below is sent even if release threw.
            stopCameraPreview();
            camera.release();
            camera = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cameraListener != null) {
            cameraListener.onCameraStateChange(false);
        }
        return true;
    }

    public boolean startCameraPreview(SurfaceHolder holder) {
        if (camera == null || holder == null) {
            return false;
        }

        try {
            // Keeps the screen awake while this surface is shown.
            holder.setKeepScreenOn(true);
            camera.setPreviewDisplay(holder);
            // Parameters are applied after the display is bound and before preview starts.
            configManager.setDesiredCameraParameters(camera);
            // 让Camera预览
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Reports success and notifies listeners only when starting the preview did not throw.
        if (cameraListener != null) {
            cameraListener.onCameraPreviewStateChange(true);
        }
        return true;
    }

    /**
     * 启动持续自动对焦
     */
    public void startContinuousAutoFocus() {
        if (camera == null) {
            return;
        }

        try {
            // Cancels any focus in progress before the mode changes; auto mode is chosen when
            // listed, otherwise continuous-picture, and a rejected setting is caught below.
            camera.cancelAutoFocus();
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isAutoFocusAble() {
        if (camera == null) {
            return false;
        }

        boolean isFocusAble = false;
        try {
            isFocusAble = CameraConfigManager.isAutoFocusAble(camera);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFocusAble;
    }

    public boolean autoFocus(final Camera.AutoFocusCallback callback) {
        if (camera == null) {
            return false;
        }

        try {
            camera.autoFocus(callback);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean cancelAutoFocus() {
        if (camera == null) {
            return false;
        }

        try {
            camera.cancelAutoFocus();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean stopCameraPreview() {
        if (camera == null) {
            return false;
        }

        try {
            camera.cancelAutoFocus();
            // Clears any pending one-shot callback so no frame arrives after the stop.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent even when one of the stop calls threw.
        if (cameraListener != null) {
            cameraListener.onCameraPreviewStateChange(false);
        }
        return true;
    }

    public boolean handleZoom(boolean isZoomIn) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.isZoomSupported()) {
            int curZoom = params.getZoom();
            // Moves one zoom step per call, clamped to 0..max; at max 30 a zoom-in keeps 30.
            // Exceptions from getParameters or setParameters are not caught here.
            if (isZoomIn && curZoom < params.getMaxZoom()) {
                curZoom++;
            } else if (!isZoomIn && curZoom > 0) {
                curZoom--;
            }
            params.setZoom(curZoom);
            camera.setParameters(params);
        } else {
            return false;
        }
        return true;
    }

    public boolean switchMaxOrNormalZoom() {
        if (camera == null) {
            return false;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.isZoomSupported()) {
            int curZoom = params.getZoom();
            // Toggles: zoom 0 jumps to max, and any other level returns to 0.
            if (curZoom == 0) {
                curZoom = params.getMaxZoom();
            } else {
                curZoom = 0;
            }
            params.setZoom(curZoom);
            camera.setParameters(params);
        } else {
            return false;
        }
        return true;
    }

    public boolean setZoom(int mZoom) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters params = camera.getParameters();
        // An out-of-range level is refused with false rather than clamped.
        if (params.isZoomSupported() && mZoom >= 0 && mZoom <= params.getMaxZoom()) {
            params.setZoom(mZoom);
            camera.setParameters(params);
        } else {
            return false;
        }
        return true;
    }

    public boolean isZoomSupported() {
        if (camera == null) {
            return false;
        }

        return camera.getParameters().isZoomSupported();
    }

    /**
     * @param enableFlash true - 打开闪光灯，else - 关闭
     */
    public boolean enableFlash(boolean enableFlash) {
        // Flash support is a device-wide feature check, not a property of the open camera.
        if (camera == null || !isSupportFlash()) {
            return false;
        }

        try {
            CameraConfigManager.enableFlash(camera, enableFlash);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * true - 此手机有闪光灯  else - 没有闪光灯
     */
    public boolean isSupportFlash() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public boolean isFlashOn() {
        if (camera == null || !isSupportFlash()) {
            return false;
        }

        boolean isFlashOn = false;
        try {
            isFlashOn = CameraConfigManager.isFlashOn(camera);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFlashOn;
    }

    public Camera.Parameters getParameters() {
        if (camera == null) {
            return null;
        }
        return camera.getParameters();
    }

    public boolean setParameters(Camera.Parameters parameters) {
        if (camera == null || parameters == null) {
            return false;
        }

        // Exceptions from setParameters are not caught and reach the caller.
        camera.setParameters(parameters);
        return true;
    }

    public Camera.Size getPreviewSize() {
        if (camera == null) {
            return null;
        }
        // Reads the size afresh from the camera on each call.
        return camera.getParameters().getPreviewSize();
    }

    /**
     * Unlike setOneShotPreviewCallback, this callback gets every preview frame until replaced;
     * both do nothing when no camera is open.
     */
    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        if (camera != null) {
            camera.setPreviewCallback(previewCallback);
        }
    }

    public void setOneShotPreviewCallback(Camera.PreviewCallback previewCallback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void setCameraID(int mID) {
        // Changes only the stored id; an open camera is not switched.
        cameraID = mID;
    }

    public int getCameraID() {
        return cameraID;
    }

    /**
     * 返回当前摄像头是否可用
     */
    public boolean isCameraOK() {
        return camera != null;
    }
}
