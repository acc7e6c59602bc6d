package com.evrebex.maxhub.filesender.media;

/**
 * 投放端：大屏对音视频播放的应答
 */
public interface OnMediaPlayListener {
    void onMediaSuccess();

    void onMediaFail();

    void onOutOfRange(int code);

    void onMediaPlayTime(int seconds);

    void onMediaPlay();

    void onMediaPause();

    void onExitMediaByServer();
}
