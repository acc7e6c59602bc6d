package com.evrebex.maxhub.filereceiver.media;

public interface OnMediaPlayReceiverListener {
    void onRequest(String mediaSession);

    void onReceiveMediaUri(String mediaSession, int port, String uri, String name, int type);

    void onChangeVolume(String mediaSession, int volume);

    void onMediaStart(String mediaSession);

    void onMediaPause(String mediaSession);

    void onMediaProgressCommand(String mediaSession, double position);

    void onExitMedia(String mediaSession);
}
