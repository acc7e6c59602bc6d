package com.evrebex.maxhub.crcp.video.receiver;

public interface IDecoderFactory {
    /** JSON, e.g. {"codec": ["h264"]} */
    String getDecoderList();

    void requestMirrorVideo(String deviceId, String encoderName, boolean isKeepAspRatio, int mode, ResponsMirror responsMirror);
}
