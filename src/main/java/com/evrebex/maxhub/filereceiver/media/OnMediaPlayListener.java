package com.evrebex.maxhub.filereceiver.media;

/**
 * 接收端：投放方对正在播放的媒体的操作
 */
public interface OnMediaPlayListener {
    void onChangeVolume(int volume);

    void onMediaStart();

    void onMediaPause();

    void onMediaProgressCommand(double position);

    void onExitMedia();
}
