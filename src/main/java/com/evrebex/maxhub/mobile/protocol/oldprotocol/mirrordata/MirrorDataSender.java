package com.evrebex.maxhub.mobile.protocol.oldprotocol.mirrordata;

import com.evrebex.maxhub.mobile.protocol.base.ModuleContract;
import com.evrebex.maxhub.mobile.protocol.media.frame.EncodedFrame;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import mobile.log.RLog;

/**
 * 老协议的镜像数据通道：连接大屏给出的端口，逐帧发送 长度(4) 时间戳(8) 数据
 */
public class MirrorDataSender implements ModuleContract.ModuleApi {
    private static final String TAG = "MirrorDataSender";
    private Socket socket;
    private DataOutputStream out;

    @Override
    public synchronized void send(String token, int port, ModuleContract.SendCallback callback) {
        release();
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(token, port), 3000);
            s.setTcpNoDelay(true);
            socket = s;
            out = new DataOutputStream(s.getOutputStream());
            callback.onSuccess();
        } catch (IOException e) {
            RLog.e(TAG, "connect " + token + ":" + port, e);
            callback.onFailure();
        }
    }

    @Override
    public synchronized void forwardFrame(EncodedFrame frame) {
        if (out == null) {
            return;
        }
        try {
            out.writeInt(frame.getSize());
            out.writeLong(frame.getTimestamp());
            out.write(frame.getData(), 0, frame.getSize());
            out.flush();
        } catch (IOException e) {
            RLog.e(TAG, "forwardFrame", e);
            release();
        }
    }

    @Override
    public synchronized void release() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignore) {
        }
        socket = null;
        out = null;
    }
}
