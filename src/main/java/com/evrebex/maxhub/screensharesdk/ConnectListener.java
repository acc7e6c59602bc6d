package com.evrebex.maxhub.screensharesdk;

import com.evrebex.maxhub.screensharesdk.connection.ConnectionInfo;

public interface ConnectListener {
    void onDisconnect(ConnectionInfo info);

    void onError(String host, int code);
}
