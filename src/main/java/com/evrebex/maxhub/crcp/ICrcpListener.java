package com.evrebex.maxhub.crcp;

public interface ICrcpListener {
    void onAuthing(String link, boolean deviceFound, int code);

    void onDisconnected(String reason);

    void onError(String reason, int code);
}
