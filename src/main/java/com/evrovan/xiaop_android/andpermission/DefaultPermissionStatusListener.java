/*
 * Abstract listener that turns denials into a bounded number of re-requests. Each ordinary denial,
 * and each return from settings with something still missing, increments curRetryNum and asks
 * again through AndPermissionUtils. It passes this same instance, so the count carries across
 * attempts. When the count reaches the limit, or the user cancels the settings dialog, onReqFailed
 * is called with the reason. Subclasses supply onGranted and onReqFailed.
 */
package com.evrovan.xiaop_android.andpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;

/**
 * 默认的权限回调，实现了自动重试机制
 */
public abstract class DefaultPermissionStatusListener implements IPermissionStatusListener{

    public static final int RETRY_REASON_DENIED = 0;//被拒绝
    public static final int RETRY_REASON_SET_BACK = 1;//从设置中返回

    public static final int FAILED_REASON_RETRY_END = 0;//重试次数耗完
    public static final int FAILED_REASON_SET_CANCEL = 1;//用户主动取消了设置

    public static final int DEFAULT_RETRY_COUNT = 2;
    private int retryCount = DEFAULT_RETRY_COUNT;

    /**
     * Counts failed attempts for this instance; it is not reset here, so reusing an instance keeps
     * the earlier count.
     */
    protected int curRetryNum = 0;

    public DefaultPermissionStatusListener(int retryCount) {
        this.retryCount = retryCount;
    }

    public DefaultPermissionStatusListener() {
        this(DEFAULT_RETRY_COUNT);
    }

    /**
     * @param context
     * @param deniedPermissions
     * @return true 说明不再需要重试了（已经自己处理了。）
     */
    @Override
    public boolean onDenied(Context context, List<String> deniedPermissions) {
        // Returning false lets AndPermissionUtils choose between the settings dialog and
        // onDeniedReq.
        return false;
    }

    /**
     * 权限被拒绝
     * @param context
     * @param permissions
     */
    @Override
    public void onDeniedReq(Context context, String... permissions) {
        curRetryNum++;
        checkRetryNum(context, RETRY_REASON_DENIED, permissions);
    }

    /**
     * 用户主动取消设置
     * @param context
     * @param permissions
     */
    @Override
    public void onSetCancel(Context context, String... permissions) {
        onReqFailed(context, FAILED_REASON_SET_CANCEL, permissions);
    }

    /**
     * 用户从设置中重新回来
     * @param context
     * @param permissions
     */
    @Override
    public void onSetBack(Context context, String... permissions) {
        // If everything was granted in settings, the request runs again without counting, so the
        // grant is reported through onGranted.
        if (allGranted(context, permissions)) {
            AndPermissionUtils.requestPermission(context, this, permissions);
            return;
        }
        curRetryNum++;
        checkRetryNum(context, RETRY_REASON_SET_BACK, permissions);
    }

    private static boolean allGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            // Checks each permission for this process id and uid; an empty array counts as all
            // granted.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    protected void checkRetryNum(Context context, int retryReason, String... permissions) {
        // Example with retryCount 2: the first denial sets curRetryNum to 1 and requests again,
        // and the second sets it to 2 and fails with FAILED_REASON_RETRY_END. With retryCount 1,
        // the first denial is final.
        if (curRetryNum >= retryCount) {
            onReqFailed(context, FAILED_REASON_RETRY_END, permissions);
        } else {
            AndPermissionUtils.requestPermission(context, this, permissions);
        }
    }

    /**
     * 请求权限失败
     * @param context
     * @param failedReason 失败的原因
     */
    public abstract void onReqFailed(Context context, int failedReason, String... permissions);

}
