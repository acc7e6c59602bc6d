/*
 * Measures transfer progress on a Netty Channel through ChannelSession's byte count. The channel
 * constructor records the current count as a baseline, which init refreshes at registration.
 * Without a channel, isLegal is false and the item is never registered.
 */
package com.evrovan.xiaop_android.dwarf.check.model;

import com.evrovan.xiaop_android.dwarf.session.ChannelSession;

import io.netty.channel.Channel;

/**
 * 基于 Dwarf 框架，以 channel 作为请求数据传输标识的 数据传输长度检验逻辑
 */
public abstract class DwarfTransportSizeCheckData extends TransportSizeCheckData {

    private Channel channel;

    public DwarfTransportSizeCheckData() {
        super();
    }

    public DwarfTransportSizeCheckData(Channel channel) {
        super();
        this.channel = channel;
        this.checkSize = ChannelSession.getBytesTransported(channel);
    }


    @Override
    public long getNowTransportSize() {
        return ChannelSession.getBytesTransported(channel);
    }

    @Override
    public boolean isLegal() {
        return super.isLegal() && channel != null;

    }
}
