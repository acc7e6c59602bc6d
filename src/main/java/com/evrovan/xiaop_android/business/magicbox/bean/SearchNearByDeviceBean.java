package com.evrovan.xiaop_android.business.magicbox.bean;

/**
 * One device seen in a BLE scan, as sent (in a JSON list) to /shw/category: its id taken from
 * the advertisement and the signal strength.
 */
public class SearchNearByDeviceBean {
    private String uuid;
    private int rssi;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
