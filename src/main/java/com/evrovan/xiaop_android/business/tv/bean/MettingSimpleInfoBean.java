package com.evrovan.xiaop_android.business.tv.bean;

/**
 * A meeting room found in the Wi-Fi scan: its SSID and the room name from the server list (may be
 * empty).
 */
public class MettingSimpleInfoBean {

    private String ssid;
    private String name;

    public MettingSimpleInfoBean(String ssid, String name) {
        this.ssid = ssid;
        this.name = name;
    }

    public String getSsid() {
        return ssid;
    }

    public String getName() {
        return name;
    }
}
