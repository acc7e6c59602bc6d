package com.evrovan.push.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class MetaDataReader {

    /**
     * The value as text (numbers written in the manifest come back as their string form), or null.
     */
    public static String getMetaData(Context context, String key) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if (info.metaData == null) {
            return null;
        }
        Object value = info.metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
