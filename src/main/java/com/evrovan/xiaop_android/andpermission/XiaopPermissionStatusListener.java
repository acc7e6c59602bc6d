/*
 * Maps the retry outcome to the Builder's callbacks: a grant runs the success callback, and a
 * final failure shows an optional message and then runs the failure callback.
 */
package com.evrovan.xiaop_android.andpermission;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.util.List;

public class XiaopPermissionStatusListener extends DefaultPermissionStatusListener {


    private String failMsg;
    private IPermissionCallback success;
    private IPermissionCallback failed;

    public XiaopPermissionStatusListener(int retryCount, String failMsg, IPermissionCallback success,
                                         IPermissionCallback failed) {
        super(retryCount);
        this.failMsg = failMsg;
        this.success = success;
        this.failed = failed;
    }

    @Override
    public void onReqFailed(Context context, int failedReason, String... permissions) {
        if(!TextUtils.isEmpty(failMsg)){
            // show does not wait for the button, so the failure callback runs immediately and may
            // start the next request while this dialog is still on screen.
            new AlertDialog.Builder(context).setCancelable(false).setMessage(failMsg).setPositiveButton("确定", (dialog, which) -> {}).show();
        }
        if(failed != null){
            failed.callBack();
        }
    }

    @Override
    public void onGranted(Context context, List<String> permissions) {
        if(success != null){
            success.callBack();
        }

    }
}
