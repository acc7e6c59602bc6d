package com.evrebex.maxhub.crcp.video.receiver;

public interface VideoReceiverListener {
    void onError(String sessionId, int errorCode);

    void onPlay(String sessionId);

    void onPause(String sessionId);

    void onTeardown(String sessionId);
}
