/*
 * Ties a response check to a Netty Channel, where a response counts as arrived once ChannelSession
 * returns a complete response for that channel. The no-argument constructor leaves the channel
 * null, which makes isLegal false so addNetCheckData will not register it.
 */
package com.evrovan.xiaop_android.dwarf.check.model;

import com.evrovan.xiaop_android.dwarf.model.bean.ResponseNotice;
import com.evrovan.xiaop_android.dwarf.session.ChannelSession;

import io.netty.channel.Channel;

/**
 * 基于 Dwarf 框架的，使用 Channel 作为请求标识的 响应数据检验
 */
public abstract class DwarfResponseCheckData extends ResponseCheckData {

    private Channel channel;

    public DwarfResponseCheckData() {
        super();
    }

    public DwarfResponseCheckData(Channel channel) {
        super();
        this.channel = channel;
    }


    @Override
    public ResponseNotice getResponse() {
        return ChannelSession.getCompleteResponse(channel);
    }

    @Override
    public boolean isLegal() {
        return super.isLegal() && channel != null;
    }

}
