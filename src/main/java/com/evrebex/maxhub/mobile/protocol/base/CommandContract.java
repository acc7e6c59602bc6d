package com.evrebex.maxhub.mobile.protocol.base;

import com.evrebex.maxhub.mobile.protocol.ConnectCallback2;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.Command;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.CommandListener;

/**
 * 命令通道：与大屏建立会话、收发命令
 */
public interface CommandContract {

    interface CommandService {
        void connect(String ip, int port, ConnectCallback2 connectCallback);

        void disconnect();

        boolean isConnected();

        void send(Command command);

        void addListener(CommandListener commandListener);

        void setCommandCallback(CommandCallback commandCallback);

        /** Introduces this phone (name, app version) to the screen once the transport is up. */
        void sendClientInfo(String clientName, String clientVersion);

        /** What the mirror data channel connects with (the screen's address). */
        String getConnectToken();
    }

    interface CommandCallback {
        void onDisconnectServer();

        void onConnectSuccess(int platform, int maxWindowCount);

        void onConnectFail();

        void onParseError();

        void onSafemodeWaiting();
    }
}
