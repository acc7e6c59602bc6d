package com.evrebex.maxhub.crcp.video.sender;

/**
 * 编码后的视频数据的去处（由本地库提供）
 */
public interface DataSender {
    void sendData(byte[] data, int offset, int size, long timestamp);
}
