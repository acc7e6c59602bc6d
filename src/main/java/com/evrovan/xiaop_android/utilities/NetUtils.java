package com.evrovan.xiaop_android.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.evrovan.xiaop_android.global.GlobalVars;
import com.wellevio.hutils.data.encryption.md5.MD5Helper;

import java.net.URLConnection;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network helpers: the app's auth headers on a plain connection, the network type, VPN state.
 */
public final class NetUtils {

    private NetUtils() {
    }

    /**
     * Signs a connection to the company server like every other request (uid, ts, token...).
     */
    public static <T extends URLConnection> T addXiaopHeaders(T connection) {
        String ts = String.valueOf(GlobalVars.getCalibrationTime());
        String uid = GlobalVars.uid();
        connection.setRequestProperty("uid", uid);
        connection.setRequestProperty("ts", ts);
        connection.setRequestProperty("token", MD5Helper.getMD5(uid + ":" + GlobalVars.ssn + ":" + GlobalVars.token() + ":" + ts));
        connection.setRequestProperty("mtp", "2");
        connection.setRequestProperty("version", "4.3.4");
        connection.setRequestProperty("buildno", "2020040242");
        connection.setRequestProperty("ssn", GlobalVars.ssn);
        return connection;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "wifi", "2g", "3g", "4g", "mobile" or "none".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "mobile";
        }
    }

    /**
     * Whether a VPN tunnel interface is up (tun/ppp); includeAll also counts any point-to-point link.
     */
    public static boolean isVpnConnect(boolean includeAll) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp()) {
                    continue;
                }
                String name = ni.getName();
                if (name.startsWith("tun") || name.startsWith("ppp") || (includeAll && ni.isPointToPoint())) {
                    return true;
                }
            }
        } catch (Exception e) {
            // no interface list: no VPN
        }
        return false;
    }
}
