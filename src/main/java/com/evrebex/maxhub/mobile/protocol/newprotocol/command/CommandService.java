/*
 * Implements CommandContract on top of CrcpManager: connect() delegates to it and records the
 * outcome, and CrcpManager disconnect notices become onClose calls on each registered
 * CommandListener.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.command;

import com.evrebex.maxhub.mobile.protocol.ConnectCallback2;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.Command;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.CommandListener;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;
import com.evrebex.maxhub.mobile.protocol.newprotocol.event.EventManager;

import java.util.ArrayList;
import java.util.List;

import mobile.log.RLog;

public class CommandService implements CommandContract.CommandService {

    private CrcpManager.StateListener crcpListener = new CrcpManager.StateListener() {
        @Override
        public void onDisconnected2(String reason) {
            // Each CommandListener, in registration order, hears onClose for every CrcpManager
            // disconnect.
            for (CommandListener listener:listeners) {
                listener.onClose();
            }
        }

        @Override
        public void onError2(String reason, int code) {

        }
    };

    private CommandContract.CommandCallback callback;

    private List<CommandListener> listeners = new ArrayList<>();

    /**
     * Recorded before the connect result is known, so getConnectToken returns the last address
     * tried even if that connect failed; null before any connect.
     */
    private String ip;
    /**
     * Changes only in the connect callbacks: true after success, false after failure.
     */
    private boolean connected;

    public CommandService() {
        CrcpManager.getInstance().addListener(crcpListener);
    }

    @Override
    public void send(Command command) {

    }

    @Override
    public void addListener(CommandListener commandListener) {
        listeners.add(commandListener);
    }

    @Override
    public void connect(String ip, int port, final ConnectCallback2 connectCallback) {
        this.ip = ip;
        // connectCallback gets its result only after CrcpManager has stored the session and the
        // advertised services.
        CrcpManager.getInstance().connect(ip, port, new CrcpManager.ConnectResultListener() {
            @Override
            public void onSuccess() {
                connected = true;
                connectCallback.onSuccess();
            }

            @Override
            public void onFailure() {
                connected = false;
                connectCallback.onFailure();
            }
        });
    }

    @Override
    public void disconnect() {
        // EventManager listeners are cleared before CrcpManager closes the session; the close is
        // skipped when CrcpManager has recorded no session id.
        EventManager.getInstance().clearListeners();
        CrcpManager.getInstance().disconnect();
    }

    public int getState() {
        return 0;
    }

    @Override
    public void sendClientInfo(String pinCode, String clientName) {
        RLog.i("NewCommandService", "new protocol check pincode");
        // The new protocol has no pin check; success is reported right away
        if(callback != null) {
            callback.onConnectSuccess(0, 4);
        }
    }

    @Override
    public String getConnectToken() {
        return ip;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void setCommandCallback(CommandContract.CommandCallback commandCallback) {
        this.callback = commandCallback;
    }
}
