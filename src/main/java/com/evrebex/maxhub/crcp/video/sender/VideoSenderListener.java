package com.evrebex.maxhub.crcp.video.sender;

public interface VideoSenderListener {
    void onError(String sessionId, int errorCode);

    void onPlay(String sessionId);

    void onResume(String sessionId);

    void onPause(String sessionId);

    void onTeardown(String sessionId);

    void onTcpInfoNotify(String sessionId, int rtt, int sendBufferSize, int lost, int bandwidth);
}
