package com.evrebex.maxhub.crcp;

public interface ConnectCallback {
    void onConnected(String link, String[] services);

    void onError(int code);
}
