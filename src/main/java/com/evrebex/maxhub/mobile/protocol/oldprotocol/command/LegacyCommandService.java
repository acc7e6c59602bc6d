/*
 * Keeps the old-protocol command connection to the large screen over Netty. Each connect attempt
 * builds a fresh event loop and pipeline (length decoder, encoder, dispatcher) and retries on
 * failure. On success it starts the heartbeat and reports through the connect callback. Decoded
 * frames go to a shared listener list, whose built-in handler marks heartbeat replies and turns
 * connect responses into CommandCallback calls. Outgoing commands take increasing sequence numbers
 * and are written straight to the channel. disconnect stops the heartbeat, closes the channel and
 * resets the listener list to the built-in handler alone.
 */
package com.evrebex.maxhub.mobile.protocol.oldprotocol.command;

import android.util.Log;

import com.evrebex.maxhub.mobile.protocol.ConnectCallback2;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.mobile.protocol.heartbeat.HeartbeatManager;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.proto.ConnectProto;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.proto.PincodeProto;
import com.google.protobuf.InvalidProtocolBufferException;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.ArrayList;
import java.util.List;

import mobile.log.RLog;

/**
 * 命令服务实现，用于和大屏维持命令连接的服务
 */
public class LegacyCommandService implements CommandContract.CommandService {

    /**
     * 连接大屏服务的ip
     */
    private String host;

    /**
     * 连接大屏服务的端口
     */
    private int port;

    /**
     * 是否已连接
     */
    private boolean connected;

    /**
     * 连接回调
     */
    private ConnectCallback2 connectCallback;

    private EventLoopGroup eventLoopGroup;
    private Bootstrap bootstrap;
    private Channel channel;
    private ChannelFuture connectFuture;

    /**
     * 失败重试次数
     */
    private int retryCount;

    /**
     * 协议序列号
     */
    private int sequence = 100;

    /**
     * Set through setCommandCallback. handleServiceConnected calls it without a null check, so it
     * must be set before a connect-response frame arrives.
     */
    private CommandContract.CommandCallback commandListener;

    /**
     * 默认帧监听
     */
    private CommandListener frameHandler = new CommandListener() {

        @Override
        public void onMessage(CommandMessage msg) {
            // 收到心跳回复
            if (msg.getCategory() == 0 && msg.getCommand() == 0) {
                HeartbeatManager.getInstance().markReplied();
            }

            // Category 1 carries command replies; category 0 with command 0 is the heartbeat
            // reply, and other frames are ignored.
            if (msg.getCategory() == 1) {
                handleFrame(msg);
            }
        }

        @Override
        public void onClose() {
            if (commandListener != null) {
                commandListener.onDisconnectServer();
            }
        }
    };

    private FrameEncoder frameEncoder;
    private FrameDispatcher frameDispatcher;
    private List<CommandListener> frameListeners;

    private ChannelFutureListener connectListener = new ChannelFutureListener() {

        @Override
        public void operationComplete(ChannelFuture future) {
            handleConnectResult(future);
        }

        public void handleConnectResult(ChannelFuture future) {
            // With retryCount set to 3, failures retry at counts 3, 2 and 1, each after a 500 ms
            // pause. That makes four attempts in total before onFailure.
            if (future != null && future.isSuccess()) {
                Log.i("OldCommandService", "channel future is success!");
                // The channel is stored before the callback runs, so send works from inside
                // onSuccess.
                channel = future.channel();
                connectCallback.onSuccess();
                HeartbeatManager.getInstance().start();
                connected = true;
            } else if (retryCount > 0) {
                Log.i("OldCommandService", "channel future is null! retry:" + retryCount);
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each retry goes through initBootstrap, which shuts down the previous event loop
                // group and builds a new one.
                connectInternal(host, port);
                retryCount--;
            } else {
                Log.e("OldCommandService", "channel future connect error!");
                if (eventLoopGroup != null) {
                    eventLoopGroup.shutdownGracefully();
                }
                connectCallback.onFailure();
            }
        }
    };

    public LegacyCommandService() {
        this.frameListeners = new ArrayList<>();
        this.frameListeners.add(frameHandler);
    }

    @Override
    public void connect(String host, int port, ConnectCallback2 connectCallback) {
        // Both results are reported only through the callback, so without one the call does
        // nothing.
        if (connectCallback == null) {
            return;
        }
        this.connectCallback = connectCallback;
        this.host = host;
        this.port = port;
        this.retryCount = 3;
        // A port of -1 stores the target but starts no connection, and no callback fires.
        if (port != -1) {
            connectInternal(host, port);
        }
    }

    @Override
    public void disconnect() {
        // 停止心跳
        HeartbeatManager.getInstance().stop();

        if (channel != null) {
            channel.close();
        }

        if (connectFuture != null) {
            connectFuture.removeListener(connectListener);
            connectFuture.cancel(true);
        }

        // The dispatcher's list is this service's frameListeners, so clearing it also drops every
        // listener added through addListener. The built-in handler is added back so that a later
        // connect still sees heartbeats and connect responses.
        if (frameDispatcher != null) {
            frameDispatcher.clearListeners();
        }
        if (!frameListeners.contains(frameHandler)) {
            frameListeners.add(frameHandler);
        }

        channel = null;
        connectFuture = null;
        connected = false;

        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
        }
    }

    /**
     * Returns the current value and then increments it: the first call gives 100, the next 101.
     */
    public int nextSequence() {
        return sequence++;
    }

    @Override
    public void sendClientInfo(String pincode, String gridManagerUuid) {
        RLog.i("OldCommandService", "old protocol check pincode");
        // Header is category 1, command 1, version 1; the length field holds only the payload
        // size.
        Command command = new Command();
        command.setCategory((byte) 1);
        command.setSequence(nextSequence());
        command.setCommand((byte) 1);
        command.setVersion((byte) 1);

        // 设置payload
        byte[] payload = PincodeProto.PincodeRequest.newBuilder().setPincode(pincode).setType(1)
                .setGridManagerUuid(gridManagerUuid).setExtra("")
                .build().toByteArray();

        // 设置包的数据长度和数据
        command.setLength(payload.length);
        command.setPayload(payload);

        // 发包
        send(command);
    }

    @Override
    public String getConnectToken() {
        return host;
    }

    @Override
    public void setCommandCallback(CommandContract.CommandCallback commandListener) {
        this.commandListener = commandListener;
    }

    @Override
    public void send(Command command) {
        // Commands sent before the channel is up, or after disconnect, are dropped without notice.
        if (channel != null) {
            channel.writeAndFlush(command);
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void addListener(CommandListener commandListener) {
        // Appends to the list the dispatcher reads; duplicates are not checked, and disconnect
        // removes these listeners.
        frameListeners.add(commandListener);
    }

    private void connectInternal(String host, int port) {
        try {
            // 初始化netty相关组件
            initBootstrap();
            // 连接服务器
            connectFuture = bootstrap.connect(host, port);
            connectFuture.addListener(connectListener);
        } catch (Exception e) {
            // Any exception while building or connecting resets the state and reports failure
            // once.
            disconnect();
            connectCallback.onFailure();
        }
    }

    /**
     * 初始化bootstrap
     */
    private void initBootstrap() {
        // The old group is shut down so that only one event loop is live per attempt.
        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
        }
        eventLoopGroup = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        frameDispatcher = new FrameDispatcher(frameListeners);
        frameEncoder = new FrameEncoder();
        // Each attempt times out after 3000 ms.
        bootstrap = bootstrap.group(eventLoopGroup)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 3000)
                .handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel channel) {
                initPipeline(channel);
            }

            protected void initPipeline(SocketChannel ch) {
                ChannelPipeline pipeline = ch.pipeline();
                // The 4-byte length field sits at offset 0, and the adjustment of 7 adds the seven
                // header bytes that follow it. A 10-byte payload therefore means a 21-byte frame.
                // Frames over 65536 bytes are rejected, and no bytes are stripped, so the decoder
                // can still read the header.
                pipeline.addLast("decoder", new LengthFrameDecoder(65536, 0, 4, 7, 0));
                pipeline.addLast("encoder", frameEncoder);
                pipeline.addLast(frameDispatcher);
            }
        });
    }

    /**
     * 处理收到的帧
     *
     * @param msg 帧
     */
    private void handleFrame(CommandMessage msg) {
        // Only command 101, the connect response, is acted on.
        switch (msg.getCommand()) {
            case 101:
                handleServiceConnected(msg);
                break;
            default:
                break;
        }
    }

    /**
     * 处理连接初始化帧
     *
     * @param msg 帧
     */
    private void handleServiceConnected(CommandMessage msg) {
        try {
            ConnectProto.ConnectResponse response = ConnectProto.ConnectResponse.parseFrom(msg.getPayload());
            Log.i("OldCommandService", "onServiceConnected:" + response.getResult());
            // Result 1 means success, -102 means safe-mode waiting and -100 means failure; any
            // other result produces no callback.
            if (response.getResult() == 1) {
                commandListener.onConnectSuccess(response.getServerName(), response.getServerVersion());
            } else if (response.getResult() == -102) {
                commandListener.onSafemodeWaiting();
            } else if (response.getResult() == -100) {
                commandListener.onConnectFail();
            }
        } catch (InvalidProtocolBufferException e) {
            // A payload that fails to parse is reported as a parse error instead of a result.
            commandListener.onParseError();
        }
    }

}
