/*
 * Receives one message string from the server per call.
 */
package com.evrovan.util.net.netty.listener;

public interface IServerMsgCallback {
    void onNewServerMsg(String msg);
}
