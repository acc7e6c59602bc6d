package com.evrovan.xiaop_android.mydevice.model;

/**
 * A Wi-Fi network a smart device can join (/shw/mydevice/wifilist).
 */
public class WifiInfo {
    private String ssid;
    private String password;

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }
}
