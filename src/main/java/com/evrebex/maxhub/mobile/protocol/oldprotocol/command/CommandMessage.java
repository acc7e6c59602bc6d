package com.evrebex.maxhub.mobile.protocol.oldprotocol.command;

/**
 * 大屏发来的命令帧。类别即模块（module），命令即类型（type）。
 */
public class CommandMessage {
    private byte category;
    private int sequence;
    private byte command;
    private byte version;
    private byte[] payload;

    public void setCategory(byte category) {
        this.category = category;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setCommand(byte command) {
        this.command = command;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public int getCategory() {
        return category & 0xff;
    }

    public int getCommand() {
        return command & 0xff;
    }

    public int getModule() {
        return getCategory();
    }

    public int getType() {
        return getCommand();
    }

    public byte[] getPayload() {
        return payload;
    }
}
