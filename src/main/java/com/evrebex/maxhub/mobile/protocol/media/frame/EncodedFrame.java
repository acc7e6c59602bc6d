package com.evrebex.maxhub.mobile.protocol.media.frame;

/**
 * 一帧编码后的 H.264 数据
 */
public class EncodedFrame {
    private final byte[] data;
    private final int size;
    private final long timestamp;

    public EncodedFrame(byte[] data, int size, long timestamp) {
        this.data = data;
        this.size = size;
        this.timestamp = timestamp;
    }

    public byte[] getData() {
        return data;
    }

    public int getSize() {
        return size;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
