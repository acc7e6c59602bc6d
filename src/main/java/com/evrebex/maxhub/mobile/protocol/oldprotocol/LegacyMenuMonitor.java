/*
 * Menu monitor for the old protocol. It turns both a heartbeat timeout and a closed command
 * channel into onDisconnectServer on the registered callback. It ignores incoming command messages
 * and reports every capability as supported except device control.
 */
package com.evrebex.maxhub.mobile.protocol.oldprotocol;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.mobile.protocol.base.MenuMonitorService;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.CommandListener;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.CommandMessage;
import com.evrebex.maxhub.mobile.protocol.heartbeat.HeartbeatManager;

public class LegacyMenuMonitor implements MenuMonitorService.MonitorApi {

    // 回调
    private MenuMonitorService.MonitorCallback listener;
    // 命令服务
    private CommandContract.CommandService commandService;

    // 断开连接监听
    private HeartbeatManager.TimeoutListener disconnectListener = new HeartbeatManager.TimeoutListener() {
        @Override
        public void onTimeout() {
            if (listener != null) {
                listener.onDisconnectServer();
            }
        }
    };

    // 命令监听
    private CommandListener commandListener = new CommandListener() {

        // Messages are ignored; only the close event matters to this monitor.
        @Override
        public void onMessage(CommandMessage msg) {

        }

        @Override
        public void onClose() {
            if (listener != null) {
                listener.onDisconnectServer();
            }
        }
    };

    /**
     * Gets or creates the shared command service, so ClientManager must already have a factory.
     * The listener added here is dropped when that service disconnects and clears its listener
     * list.
     */
    public LegacyMenuMonitor() {
        // 绑定监听
        commandService = ClientManager.getInstance().getCommandService();
        commandService.addListener(commandListener);
        HeartbeatManager.getInstance().setListener(disconnectListener);
    }

    @Override
    public void setListener(MenuMonitorService.MonitorCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean isMirrorSupported() {
        return true;
    }

    @Override
    public boolean isPhotoSupported() {
        return true;
    }

    @Override
    public boolean isRemoteControlSupported() {
        return true;
    }

    @Override
    public boolean isMediaSupported() {
        return true;
    }

    public boolean supportsDeviceControl() {
        // 老协议不支持此功能
        return false;
    }
}
