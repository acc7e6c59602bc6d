package com.evrebex.maxhub.filereceiver.media;

public interface MediaPlayRequestHandler {
    void onRequestMediaPlay(MediaReceiverHandler handler, String uri, String name, int type);
}
