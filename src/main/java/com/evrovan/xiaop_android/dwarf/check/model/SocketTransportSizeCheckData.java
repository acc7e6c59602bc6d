/*
 * Checks transfer progress keyed by a java.net.Socket, reading the byte count from SocketSession.
 * The socket constructor takes a baseline that init refreshes at registration, and a missing
 * socket makes isLegal false.
 */
package com.evrovan.xiaop_android.dwarf.check.model;

import com.evrovan.xiaop_android.dwarf.session.SocketSession;

import java.net.Socket;

/**
 * 基于socket请求的 数据传输长度检验逻辑
 */
public abstract class SocketTransportSizeCheckData extends TransportSizeCheckData {

    private Socket socket;

    public SocketTransportSizeCheckData() {
        super();
    }

    public SocketTransportSizeCheckData(Socket socket) {
        super();
        this.socket = socket;
        this.checkSize = SocketSession.getBytesTransported(socket);
    }


    @Override
    public long getNowTransportSize() {
        return SocketSession.getBytesTransported(socket);
    }

    @Override
    public boolean isLegal() {
        return super.isLegal() && socket != null;

    }
}
