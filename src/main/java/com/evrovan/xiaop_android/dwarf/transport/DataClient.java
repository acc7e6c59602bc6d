package com.evrovan.xiaop_android.dwarf.transport;

import com.evrovan.xiaop_android.dwarf.transport.encoder.QuestEncoder;
import com.evrovan.xiaop_android.dwarf.transport.handler.DwarfClientHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

/**
 * Netty client of the dwarf transfer server: each connection writes QuestNote frames through the
 * QuestEncoder and reads the answers with its own DwarfClientHandler (it keeps per-connection
 * buffers).
 */
public final class DataClient {

    private static final int CONNECT_TIMEOUT_MS = 8000;
    private static final EventLoopGroup GROUP = new NioEventLoopGroup();

    public static Channel connect(String host, int port) throws InterruptedException {
        Bootstrap bootstrap = new Bootstrap()
                .group(GROUP)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MS)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new QuestEncoder(), new DwarfClientHandler());
                    }
                });
        return bootstrap.connect(host, port).sync().channel();
    }
}
