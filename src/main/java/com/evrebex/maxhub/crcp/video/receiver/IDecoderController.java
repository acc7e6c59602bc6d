package com.evrebex.maxhub.crcp.video.receiver;

import java.nio.ByteBuffer;

/**
 * 接收端的解码器：本地库把收到的视频帧交给它
 */
public interface IDecoderController {
    void receiveData(ByteBuffer data, long timestamp);

    void keepAspectRatio(boolean keep);

    void teardown();

    RendererDescription getResolution();

    void onNotifyTcpInfo(int rtt, int receiveBufferSize, int lost, int bandwidth);
}
