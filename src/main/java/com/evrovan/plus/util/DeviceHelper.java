package com.evrovan.plus.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备信息：IMEI、机型、系统版本，网络类型
 */
public class DeviceHelper {

    public static class DeviceInfo {
        private String imei;
        private String brand;
        private String model;
        private String osVersion;

        public String getImei() {
            return imei;
        }
    }

    private static DeviceInfo sInfo;

    public static synchronized DeviceInfo getInfo(Context context) {
        if (sInfo == null) {
            DeviceInfo info = new DeviceInfo();
            info.imei = readImei(context);
            info.brand = Build.BRAND;
            info.model = Build.MODEL;
            info.osVersion = Build.VERSION.RELEASE;
            sInfo = info;
        }
        return sInfo;
    }

    /**
     * Empty when the permission is missing or the system no longer hands it out (Android Q+).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * "wifi", "mobile", "none", or the type name of another network.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected()) {
                return "none";
            }
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return ni.getTypeName();
        } catch (Exception e) {
            return "unknown";
        }
    }
}
