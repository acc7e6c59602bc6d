package com.evrebex.maxhub.remotetouchclient;

public interface ITouchListener {
    void onStart(String sessionId);

    void onStop(String sessionId);

    void onError(String sessionId, int errorCode);
}
