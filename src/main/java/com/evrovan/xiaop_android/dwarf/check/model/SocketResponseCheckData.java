/*
 * Runs the same response check keyed by a java.net.Socket, asking SocketSession for a complete
 * response. Without a socket, isLegal is false and the item is never registered.
 */
package com.evrovan.xiaop_android.dwarf.check.model;

import com.evrovan.xiaop_android.dwarf.model.bean.ResponseNotice;
import com.evrovan.xiaop_android.dwarf.session.SocketSession;

import java.net.Socket;

/**
 * 基于socket请求的 响应数据检验
 */
public abstract class SocketResponseCheckData extends ResponseCheckData {

    private Socket socket;

    public SocketResponseCheckData() {
        super();
    }

    public SocketResponseCheckData(Socket socket) {
        super();
        this.socket = socket;
    }


    @Override
    public ResponseNotice getResponse() {
        return SocketSession.getCompleteResponse(socket);
    }

    @Override
    public boolean isLegal() {
        return super.isLegal() && socket != null;
    }

}
