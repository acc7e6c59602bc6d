package com.evrebex.maxhub.screensharesdk;

public interface ServerConnectCallback {
    /** connected; ssid = the screen's name or network */
    void onSuccess(String ssid);

    /** joining the screen's Wi-Fi first */
    void onSyncWifi(String ssid);

    void onError(String msg, int code);
}
