package com.evrebex.maxhub.crcp.video.sender;

/**
 * 本地库控制视频源：开始/结束、关键帧、码率与分辨率
 */
public interface IDataController {
    void setSender(DataSender dataSender);

    void start();

    void teardown();

    void requestKeyFrame();

    void beginConfguration();

    void commitConfiguration();

    void setFramerate(int framerate);

    void setBitrate(int bitrate);

    void setMaxOutputSize(int width, int height);
}
