package com.yanzhenjie.permission.checker;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * Checks runtime permissions: granted to the process and, where there is one, allowed by the
 * app-op behind it.
 */
public final class DoubleChecker {

    public boolean hasPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            String op = AppOpsManager.permissionToOp(permission);
            if (op == null) {
                continue;
            }
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) {
                continue;
            }
            int result = appOpsManager.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
            if (result == AppOpsManager.MODE_IGNORED || result == AppOpsManager.MODE_ERRORED) {
                return false;
            }
        }
        return true;
    }
}
