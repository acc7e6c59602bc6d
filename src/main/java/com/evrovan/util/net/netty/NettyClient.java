/*
 * Sends text to a fixed host and port as UDP datagrams through a Netty datagram channel. The
 * constructor binds the channel and hands a handler the callback as it resolves at that moment.
 * send rebuilds the channel whenever it is missing or closed, then writes one packet and blocks
 * until the write completes. shoutDown stops the event loop group. Every method locks on
 * NettyClient.class, so all instances share one lock and their sends run one at a time.
 */
package com.evrovan.util.net.netty;

import com.evrovan.util.net.netty.listener.IServerMsgCallback;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.util.internal.SocketUtils;

import java.lang.ref.WeakReference;

public class NettyClient {

    private String host;
    private int port;
    private Channel channel;
    private EventLoopGroup group;
    Bootstrap bootstrap;
    /**
     * Held weakly, so the caller must keep its own strong reference to the callback. If it is
     * collected before initChannel runs, the handler receives null.
     */
    private WeakReference<IServerMsgCallback> serverMsgCallbackRef;

    public NettyClient(String host, int port, IServerMsgCallback serverMsgCallback) {
        this.host = host;
        this.port = port;
        this.serverMsgCallbackRef = new WeakReference<>(serverMsgCallback);
        initChannel();
    }

    private void initChannel() {
        // This lock is re-entrant, so initChannel can take it again when send calls it while
        // already holding it.
        synchronized (NettyClient.class) {
            try {
                // The channel is rebuilt only when none exists or the current one has closed. Each
                // rebuild creates a fresh Bootstrap and NioEventLoopGroup.
                if (channel == null || !channel.isOpen()) {
                    bootstrap = new Bootstrap();
                    group = new NioEventLoopGroup();
                    bootstrap
                            .group(group)
                            .channel(NioDatagramChannel.class)
                            .option(ChannelOption.SO_BROADCAST, true)
                            .remoteAddress(host, port)
                            .handler(new UDPClinentHandler(getCallback()));
                    // Binding to port 0 takes any free local port. sync blocks until the bind
                    // finishes, so channel is set only after a successful bind.
                    channel = bootstrap.bind(0).sync().channel();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Re-setting the interrupt flag lets send detect it and throw InterruptedException
                // instead of writing on a channel that was never bound.
                Thread.currentThread().interrupt();
                group.shutdownGracefully();
            }
        }
    }

    /**
     * Blocks until the datagram has been written. The content is encoded with the platform default
     * charset, and each call targets the host and port given to the constructor.
     */
    public void send(String content) throws InterruptedException {
        synchronized (NettyClient.class) {
            // Thread.interrupted both tests and clears the flag, so a bind interrupted inside
            // initChannel is reported here exactly once.
            initChannel();
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // 创建发送 流 对象
            DatagramPacket data = new DatagramPacket(Unpooled.copiedBuffer(content.getBytes()),
                    SocketUtils.socketAddress(host, port));
            // 发送消息
            channel.writeAndFlush(data).sync();
        }
    }

    public void shoutDown() {
        synchronized (NettyClient.class) {
            try {
                // Waits for the loop group to terminate, which closes the channel. The next send
                // then finds a closed channel and builds a new group and channel.
                group.shutdownGracefully().sync();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private IServerMsgCallback getCallback() {
        // Returns null once the referent has been garbage collected.
        return serverMsgCallbackRef == null ? null : serverMsgCallbackRef.get();
    }
}
