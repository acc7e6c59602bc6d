/*
 * Models one frame of a byte protocol: four header bytes (head, len, index and code), a variable
 * payload and a trailing check byte. fromBytes splits a received array into these fields, and
 * toByteBuffer writes them back out with a freshly computed check byte.
 */
package com.evrovan.xiaop_android.mydevice.model;

import java.nio.ByteBuffer;

public class AirConditionData {
    private byte head;
    private byte len;
    private byte index;
    private byte code;
    private byte[] data;
    private byte bcc;

    public AirConditionData() {
    }

    /**
     * Sets head to the fixed start byte. The check byte is not stored here; toByteBuffer computes
     * it.
     */
    public AirConditionData(byte code, byte[] data, int len, int index) {
        this.head = (byte) 0xA6;
        this.len = (byte) len;
        this.index = (byte) index;
        this.code = code;
        this.data = data;
    }

    /**
     * 从字节数组创建AirConditionData
     */
    public static AirConditionData fromBytes(byte[] byteData) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(byteData);
        AirConditionData p = new AirConditionData();
        p.setHead(byteBuffer.get());
        p.setLen(byteBuffer.get());
        p.setIndex(byteBuffer.get());
        p.setCode(byteBuffer.get());
        // The payload length comes from the array size, not from the len field: a 7-byte array
        // gives a 2-byte payload. An array shorter than 5 bytes makes the size negative, and the
        // allocation throws.
        byte[] data = new byte[byteData.length - 5];
        byteBuffer.get(data);
        p.setData(data);
        p.setBcc(byteBuffer.get());
        return p;
    }

    public byte getHead() {
        return head;
    }

    public void setHead(byte head) {
        this.head = head;
    }

    public byte getLen() {
        return len;
    }

    public void setLen(byte len) {
        this.len = len;
    }

    public byte getIndex() {
        return index;
    }

    public void setIndex(byte index) {
        this.index = index;
    }

    public byte getCode() {
        return code;
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte getBcc() {
        return bcc;
    }

    public void setBcc(byte bcc) {
        this.bcc = bcc;
    }

    /**
     * 转成ByteBuffer
     */
    public ByteBuffer toByteBuffer() {
        // The frame size is four header bytes plus the payload plus the check byte, for example 5
        // + 2 = 7.
        ByteBuffer buffer = ByteBuffer.allocate(5 + data.length);
        buffer.put(head);
        buffer.put(len);
        buffer.put(index);
        buffer.put(code);
        if (data.length > 0) {
            buffer.put(data);
        }
        // The check byte is the XOR of every byte before it. The loop also covers the still-zero
        // last slot, which leaves the XOR unchanged. For the bytes 0x01, 0x02 and 0x03 the result
        // is 0x00.
        byte checkByte = head;
        for(int i =1;i<buffer.array().length;i++){
            checkByte = (byte) (checkByte ^ buffer.array()[i]);
        }
        buffer.put(checkByte);
        // The buffer comes back with its position after the check byte, so readers need array() or
        // flip().
        return buffer;
    }
}
