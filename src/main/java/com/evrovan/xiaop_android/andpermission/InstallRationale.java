/*
 * Rationale dialog for the install-packages permission: the positive button continues the pending
 * request through the executor, and the negative button cancels it.
 */
package com.evrovan.xiaop_android.andpermission;

import android.app.AlertDialog;
import android.content.Context;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;

/**
 * <p>Display rationale for the install permission.</p>
 */
public class InstallRationale implements Rationale<File> {

    @Override
    public void showRationale(Context context, File data, final RequestExecutor executor) {
        // Not cancelable, so the request is resolved only through one of the two buttons.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage("你的手机未允许安装应用")
                .setPositiveButton("进入设置", (dialog, which)->{
                    executor.execute();
                })
                .setNegativeButton("取消", (dialog, which)-> executor.cancel())
                .show();
    }
}
