/*
 * Wraps the AndPermission runtime-permission flow and routes each outcome to an
 * IPermissionStatusListener. A request may first show PermissionRationale. On denial the listener
 * can claim the result through onDenied. Otherwise a permission the user has permanently refused
 * leads to a dialog that opens system settings, and any other denial goes back through onDeniedReq
 * so the listener can decide whether to ask again. Returning from settings is reported through
 * onSetBack, and separate helpers cover the overlay permission and synchronous checks on the
 * application context.
 */
package com.evrovan.xiaop_android.andpermission;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.checker.DoubleChecker;
import com.yanzhenjie.permission.source.ContextSource;

import java.util.List;

public final class AndPermissionUtils {

    private static final String TAG = AndPermissionUtils.class.getSimpleName();
    private static final boolean DEBUG = true;

    public static final void requestPermission(Context context, @NonNull IPermissionStatusListener listener, String...
            permissions){
        log("requestPermission context=" + context + ",listener=" + listener);
        // The request is asynchronous: this method returns at once, and results arrive later
        // through the callbacks below.
        AndPermission.with(context).runtime()
                .permission(permissions)
                .rationale(new PermissionRationale())
                .onGranted(permissionList -> {
                    log("requestPermission granted success");
                    if (listener != null) {
                        listener.onGranted(context, permissionList);
                    }
                })
                .onDenied(permissionList -> {
                    log("requestPermission denied");
                    // When onDenied returns true, nothing further happens here: no settings dialog
                    // and no onDeniedReq.
                    if (listener != null && listener.onDenied(context, permissionList)) {
                        //隔绝了重试
                    } else {
                        // Only permanently refused permissions go to settings, because the system
                        // will not prompt again for them.
                        if (AndPermission.hasAlwaysDeniedPermission(context, permissionList.toArray(new String[0]))) {
                            // 跳转至系统权限设置页面，或调用系统权限设置界面
                            showSettingDialog(context, listener, permissions);
                        } else {
                            if (listener != null) {
                                // onDeniedReq receives the full requested array, not just the
                                // denied list.
                                listener.onDeniedReq(context, permissions);
                            }
                        }
                    }
                })
                .start();
    }

    private static final void showSettingDialog(Context context, IPermissionStatusListener listener, String...
            permissions){
        // The permissions are converted to readable labels. The dialog lists every requested
        // permission, not only the denied ones.
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = "请前往设置授予以下权限:\n\n".concat(TextUtils.join("\n", permissionNames));
        log("showSettingDialog favorItem=" + message);
        // The dialog cannot be dismissed with back or an outside touch, so the user must either
        // open settings or cancel, which calls onSetCancel.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("启动设置", (dialog, which)-> setPermission(context, listener, permissions))
                .setNegativeButton("取消", (dialog, which)-> {
                    if (listener != null) {
                        listener.onSetCancel(context, permissions);
                    }
                })
                .show();
    }

    public static final void setPermission(Context context, IPermissionStatusListener listener, String...
            permissions){
        log("setPermission context=" + context + ",listener=" + listener);
        // Opens the app's system permission settings. onComeback fires when the user returns,
        // whatever they changed, so the listener has to recheck.
        AndPermission.with(context).runtime().setting().onComeback(()->{
            if (listener != null) {
                listener.onSetBack(context, permissions);
            }
        }).start();
    }

    /**
     * 获取系统浮窗权限
     * @param context
     */
    public static void requestOverlayPermission(Context context, Action<Void> granted) {
        // A denial here only shows a toast. The caller is given a granted action only, with no
        // denied callback.
        AndPermission.with(context).overlay()
                .rationale(new OverlayRationale())
                .onGranted(granted)
                .onDenied(v->{
                    ToastUtils.toast("申请系统浮窗权限失败");
                })
                .start();
    }

    public static boolean hasPermission(String... permissions) {
        // Checks against the application context, so no activity is needed; the result is the
        // state at call time.
        return new DoubleChecker().hasPermission(AppEnvVars.appContext, permissions);
    }

    public static boolean canDrawOverlays() {
        return new ContextSource(AppEnvVars.appContext).canDrawOverlays();
    }
    private static final void log(String log){
        // DEBUG is a constant true, so every step is logged at debug level.
        if (DEBUG) {
            Log.d(TAG, log);
        }
    }

}
