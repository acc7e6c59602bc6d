package com.evrebex.maxhub.mobile.protocol.base;

/**
 * 音视频投放：大屏从本机 HTTP 服务拉取文件并播放
 */
public interface MediaContract {

    interface MediaApi {
        void setMediaCallback(MediaCallback callback);

        void sendMediaShowCommand(String ip, int port, String filePath, String fileName, int fileType);

        void sendChangeVolumeCommand(int volume);

        void sendMediaStartCommand();

        void sendMediaPauseCommand();

        void sendMediaProgressCommand(double rate);

        void sendExitMediaShowCommand();
    }

    interface MediaCallback {
        void onMediaSuccess();

        void onMediaFail();

        void onOutOfRange();

        void onMediaPlayTime(int seconds);

        void onMediaPlay();

        void onMediaPause();

        void onExitMediaByServer();
    }
}
