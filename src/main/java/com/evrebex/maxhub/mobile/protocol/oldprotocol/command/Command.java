package com.evrebex.maxhub.mobile.protocol.oldprotocol.command;

/**
 * 发往大屏的命令帧：长度(4) 类别(1) 序号(4) 命令(1) 版本(1) 负载
 */
public class Command {
    private byte category;
    private int sequence;
    private byte command;
    private byte version;
    private int length;
    private byte[] payload;

    public byte getCategory() {
        return category;
    }

    public void setCategory(byte category) {
        this.category = category;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public byte getCommand() {
        return command;
    }

    public void setCommand(byte command) {
        this.command = command;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
