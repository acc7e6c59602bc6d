package com.evrovan.util.net.netty;

import com.evrovan.util.net.netty.listener.IServerMsgCallback;

import java.nio.charset.Charset;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

/**
 * Hands the text of each datagram the server sends back to the callback (decoded with the
 * platform default charset, as NettyClient encodes).
 */
public class UDPClinentHandler extends SimpleChannelInboundHandler<DatagramPacket> {

    private final IServerMsgCallback callback;

    public UDPClinentHandler(IServerMsgCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) {
        String msg = packet.content().toString(Charset.defaultCharset());
        if (callback != null) {
            callback.onNewServerMsg(msg);
        }
    }
}
