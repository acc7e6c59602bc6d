package com.evrovan.xiaop_android.andpermission;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * <p>Explains the runtime permissions asked again after a denial.</p>
 */
public class PermissionRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        List<String> names = Permission.transformText(context, permissions.toArray(new String[0]));
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage("需要以下权限才能继续:\n\n".concat(TextUtils.join("\n", names)))
                .setPositiveButton("继续", (dialog, which) -> executor.execute())
                .setNegativeButton("取消", (dialog, which) -> executor.cancel())
                .show();
    }
}
