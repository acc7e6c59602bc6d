package com.evrebex.maxhub.remotetouchserver;

public interface ITouchListener {
    void onStart(String sessionId);

    void onStop(String sessionId);

    void onError(String sessionId, int errorCode);
}
