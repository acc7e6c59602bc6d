package com.evrebex.maxhub.screensharesdk.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evrebex.maxhub.screensharesdk.ScreenShare;

import java.util.Locale;

public class NetworkUtil {

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** SSID of the current network without quotes; "" when unknown. */
    public static String getWifiName(Context context) {
        WifiManager wm = getWifiManager(context);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** The Wi-Fi address as an int (little-endian, as WifiInfo gives it); 0 when not connected. */
    public static int getLocalIp() {
        Context context = ScreenShare.getInstance().getContext();
        WifiManager wm = context == null ? null : getWifiManager(context);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? 0 : info.getIpAddress();
    }

    public static String getWifiIpString() {
        int ip = getLocalIp();
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wm = getWifiManager(context);
        return wm != null && wm.isWifiEnabled();
    }

    /** Connected to the screen's own access point: the right network, and the AP's address in our subnet. */
    public static boolean isConnectAp(String apIp, String ssid) {
        Context context = ScreenShare.getInstance().getContext();
        if (context == null || apIp == null || ssid == null || !ssid.equals(getWifiName(context))) {
            return false;
        }
        String local = getWifiIpString();
        return local.substring(0, local.lastIndexOf('.')).equals(apIp.substring(0, Math.max(0, apIp.lastIndexOf('.'))));
    }
}
