/*
 * Singleton that launches the scan activity and routes its result back to the caller's listener.
 * startScan stores the listener, optionally asks for camera permission before starting the target
 * activity, and blocks further launches for one second through a shared scheduled executor. The
 * scan activity later calls onScanResult, which hands the result to that listener, or only
 * finishes the activity when no listener was set. The config held here, replaceable through
 * setQRCodeConfig, is read by QRActivity and by decoders built without their own config.
 */
package com.evrovan.eid.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.bertsir.zbar.R;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.qrcode.activity.QRActivity;
import com.evrovan.eid.qrcode.listener.IScanResultListener;
import com.evrovan.eid.qrcode.model.BarcodeResult;
import com.evrovan.eid.qrcode.model.QRCodeConfig;
import com.evrovan.eid.qrcode.permission.PermissionUtils;
import com.evrovan.eid.ui.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @description: 二维码管理类
 */
public class QRCodeManager {
    private QRCodeConfig config = new QRCodeConfig.Builder().defaultBuild().build();
    //扫码结果接收接口
    private IScanResultListener resultListener;
    /**
     * Launch gate: false from a launch until the scheduled reset one second later, so quick
     * repeated taps start only one scan page.
     */
    private boolean isStartAble = true;

    /**
     * Holder idiom: the instance is created lazily and thread-safely by class initialization on
     * the first getInstance call.
     */
    private static class QRCodeManagerWrapper {
        private static final QRCodeManager instance = new QRCodeManager();
    }

    public static QRCodeManager getInstance() {
        return QRCodeManagerWrapper.instance;
    }

    public void startScan(final Activity activity, IScanResultListener resultListener) {
        startScan(activity, QRActivity.class, resultListener);
    }

    /**
     * 启动扫码
     *
     * @param activity      需要反馈的Activity
     * @param targetActivity 指定扫码页面Activity,为空则使用默认的
     * @param resultListener 结果回调
     */
    public void startScan(final Activity activity, Class<? extends Activity> targetActivity, IScanResultListener resultListener) {
        // A second call inside the one-second window is ignored and its listener is not stored.
        if (!isStartAble) {
            return;
        }
        isStartAble = false;
        // Each accepted launch replaces the listener, so only the latest caller receives results.
        this.resultListener = resultListener;
        final Class<? extends Activity> activityCls = targetActivity == null ? QRActivity.class : targetActivity;

        if (config.isNeedReqPermission) {
            PermissionUtils.permission(activity, "android.permission-group.CAMERA")
                    .rationale(shouldRequest -> shouldRequest.again(true))
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            activity.startActivity(new Intent(activity, activityCls));
                            activity.overridePendingTransition(R.anim.zoom_in_qrcode, 0);
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            // On denial no activity starts; the gate still reopens after the
                            // scheduled delay.
                            ToastUtils.toast("摄像头权限被拒绝！");
                        }
                    })
                    .request();
        } else {
            activity.startActivity(new Intent(activity, activityCls));
            activity.overridePendingTransition(R.anim.zoom_in_qrcode, 0);
        }
        // 1秒后允许再次启动扫码
        AppEnvVars.SCHEDULED_EXECUTOR.schedule(() -> {
            isStartAble = true;
            return true;
        }, 1, TimeUnit.SECONDS);
    }


    /**
     * 返回扫码结果
     *
     * @param activity
     * @param barcodeResult
     */
    public void onScanResult(Activity activity, BarcodeResult barcodeResult) {
        Log.d("QRCodeTest", "onScanResult activity=" + activity + ",barcodeResult=" + barcodeResult);
        if (resultListener == null) {
            activity.finish();
        } else {
            resultListener.onScanResult(activity, barcodeResult);
        }
    }

    /**
     * 设置配置
     *
     * @param config
     */
    public QRCodeManager setQRCodeConfig(QRCodeConfig config) {
        // Null resets to a freshly built default config instead of being stored.
        this.config = config == null ? new QRCodeConfig.Builder().defaultBuild().build() : config;
        return this;
    }

    public QRCodeConfig getQRCodeConfig() {
        return config;
    }

}
