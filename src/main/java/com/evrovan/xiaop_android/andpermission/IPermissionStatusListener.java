package com.evrovan.xiaop_android.andpermission;

import android.content.Context;

import java.util.List;

/**
 * Callbacks from AndPermissionUtils.requestPermission. The settings callbacks fire only after the
 * settings dialog has been shown.
 */
public interface IPermissionStatusListener {

    void onGranted(Context context,List<String> permissions);

    /**
     * @param context
     * @param deniedPermissions
     * @return true 说明不再需要重试了（已经自己处理了。）
     */
    boolean onDenied(Context context, List<String> deniedPermissions);

    /**
     * 权限被拒绝
     * @param context
     * @param permissions
     */
    void onDeniedReq(Context context, String... permissions);

    /**
     * 用户主动取消设置
     * @param context
     * @param permissions
     */
    void onSetCancel(Context context, String... permissions);

    /**
     * 用户从设置中重新回来
     * @param context
     * @param permissions
     */
    void onSetBack(Context context, String... permissions);

}
