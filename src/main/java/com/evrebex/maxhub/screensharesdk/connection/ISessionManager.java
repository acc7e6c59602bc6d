package com.evrebex.maxhub.screensharesdk.connection;

/**
 * A session can stop in safe-mode waiting after blockToConnectToServer; blockToSafemodeResponse
 * must then finish it.
 */
public interface ISessionManager {

    /**
     * 连接 Server，调用线程会一直阻塞，直到 Session 建立或者超时
     *
     * @param connectionInfo
     * @param clientName
     * @param timeout
     */
    void blockToConnectToServer(ConnectionInfo connectionInfo, String clientName, int timeout);

    /**
     * 等待 Server 安全模式响应，调用线程会一直阻塞，直到超时 60s 或者用户处理了安全模式对话框
     */
    void blockToSafemodeResponse();

    boolean isSafemodeWaiting();

    void disconnect();

    ConnectionInfo getConnectionInfo();

    boolean isConnected();
}
