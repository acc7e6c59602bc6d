/*
 * Turns command-service close notices and EventManager events into MenuMonitorService callbacks,
 * and answers feature support questions from the service names CrcpManager recorded on its last
 * successful connect. Before any connect that list is empty, so every support check returns false.
 * Notifications that arrive while no callback is set are dropped.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.mobile.protocol.base.MenuMonitorService;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.CommandListener;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.CommandMessage;
import com.evrebex.maxhub.mobile.protocol.newprotocol.event.Event;
import com.evrebex.maxhub.mobile.protocol.newprotocol.event.EventManager;

import mobile.log.RLog;

public class ServiceMonitor implements MenuMonitorService.MonitorApi {
    private MenuMonitorService.MonitorCallback listener;
    private CommandContract.CommandService commandService;


    /**
     * Listeners are registered here, so an instance receives close notices and events from
     * construction on, even before setListener is called.
     */
    public ServiceMonitor() {
        commandService = ClientManager.getInstance().getCommandService();
        commandService.addListener(connectListener);
        EventManager.getInstance().addListener(eventListener);
    }

    @Override
    public void setListener(MenuMonitorService.MonitorCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean isMirrorSupported() {
        // List.contains compares with equals, so the name must match the advertised string
        // exactly.
        return CrcpManager.getInstance().getServices().contains("video_mirror.c");
    }

    @Override
    public boolean isPhotoSupported() {
        return CrcpManager.getInstance().getServices().contains("photo_transfer.s");
    }

    @Override
    public boolean isMediaSupported() {
        return CrcpManager.getInstance().getServices().contains("media_transfer.s");
    }

    @Override
    public boolean isRemoteControlSupported() {
        return CrcpManager.getInstance().getServices().contains("remote_input.s");
    }

    /**
     * Only onClose is used; with the new-protocol CommandService it fires when CrcpManager reports
     * a disconnect.
     */
    private CommandListener connectListener = new CommandListener() {
        @Override
        public void onMessage(CommandMessage commandMessage) {

        }

        @Override
        public void onClose() {
            RLog.i("NewMenuMonitorServic", "new connect monitor onDisconnectServcer");
            if(listener != null) {
                listener.onDisconnectServer();
            }
        }
    };

    private EventManager.EventListener eventListener = new EventManager.EventListener() {
        @Override
        public void onEvent(Event event) {
            handleEvent(event);
        }
    };

    /**
     * Event id 200 reports remote control success and 201 reports it occupied, passing the event
     * body along; any other id is ignored.
     */
    private void handleEvent(Event event) {
        switch (event.getId()) {
            case 200:
                if(listener != null) {
                    listener.onRemoteControlSuccess();
                }
                break;
            case 201:
                if(listener != null) {
                    listener.onRemoteControlOccupied(event.getBody());
                }
                break;
        }
    }
}
