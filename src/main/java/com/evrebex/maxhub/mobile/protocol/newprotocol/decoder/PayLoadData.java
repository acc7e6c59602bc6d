/*
 * Holds one payload: a byte array sized at construction, a logical length and a timestamp.
 * readFromBuffer rewinds the source buffer and copies length bytes from its start into that array.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.decoder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class PayLoadData {
    private long timestamp;
    private byte[] data;
    private int length;

    public PayLoadData(int dataLength) {
        data = new byte[dataLength];
        this.length = dataLength;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte[] getData() {
        return data;
    }

    public void readFromBuffer(ByteBuffer buffer) {
        if (buffer != null) {
            if (data == null) {
                data = new byte[length];
            }
            ((Buffer) buffer).rewind();
            // length must not exceed the array or the bytes in the buffer, otherwise get throws.
            buffer.get(data, 0, length);
        }
    }

    @Override
    public String toString() {
        // Shows the first 8 bytes; copyOf pads with zeros when data is shorter.
        return "PayLoadData{" +
                "mLength=" + length +
                ", mTimeStamp=" + timestamp +
                ", mData=" + Arrays.toString(Arrays.copyOf(data, 8)) +
                '}';
    }
}
