package com.evrebex.maxhub.screensharesdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.evrebex.maxhub.deviceinfo.DeviceInfoGetter;

public class SystemUtil {

    /** The current screen size in its natural (portrait) orientation. */
    public static int getRecentScreenWidth() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getRecentScreenHeight() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static String getDeviceName() {
        String name = DeviceInfoGetter.getDeviceName();
        return name == null ? Build.MODEL : name;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
