package com.evrebex.maxhub.mobile.protocol.newprotocol.decoder;

import java.nio.ByteBuffer;

/**
 * 从大屏收到的一帧视频
 */
public class ReceivedFrame {
    private int length;
    private ByteBuffer buffer;
    private long timestamp;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** The frame's bytes (length of them), copied out of the buffer. */
    public byte[] getData() {
        byte[] data = new byte[length];
        ByteBuffer b = buffer.duplicate();
        b.position(0);
        b.get(data, 0, Math.min(length, b.remaining()));
        return data;
    }

    @Override
    public String toString() {
        return "ReceivedFrame{length=" + length + ", timestamp=" + timestamp + "}";
    }
}
