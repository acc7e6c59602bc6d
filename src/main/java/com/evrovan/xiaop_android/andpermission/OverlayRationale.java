/*
 * Rationale dialog for the system overlay permission: the positive button continues the pending
 * request through the executor, and the negative button cancels it.
 */
package com.evrovan.xiaop_android.andpermission;

import android.app.AlertDialog;
import android.content.Context;

import com.evrovan.plus.SogouPlus;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

/**
 * <p>Display rationale for the overlay permission.</p>
 */
public class OverlayRationale implements Rationale<Void> {

    @Override
    public void showRationale(Context context, Void data, final RequestExecutor executor) {
        // Any failure while building or showing the dialog is passed to the app's exception
        // reporter instead of propagating to the library caller.
        try {
            new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage("允许小P使用系统浮窗权限")
                    .setPositiveButton("设置", (dialog, which)->{
                        executor.execute();
                    })
                    .setNegativeButton("取消", (dialog, which)-> executor.cancel())
                    .show();
        } catch (Exception exception) {
            SogouPlus.onException(exception);
        }
    }
}
