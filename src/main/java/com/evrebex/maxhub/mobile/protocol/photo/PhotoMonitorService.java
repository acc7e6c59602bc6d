/*
 * Forwards photo progress notifications (module 9, type 103) from the shared command service to a
 * PhotoMonitor.Listener, and can send the photo exit command (module 9, type 2). The command
 * listener is registered in the constructor, so init must provide the listener before a
 * notification arrives.
 */
package com.evrebex.maxhub.mobile.protocol.photo;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.Command;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.CommandListener;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.CommandMessage;
import com.evrebex.maxhub.mobile.protocol.core.message.MessageFactory;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract.CommandService;
import com.evrebex.maxhub.mobile.protocol.base.PhotoMonitor;

public class PhotoMonitorService implements PhotoMonitor.Service {

    private PhotoMonitor.Listener listener;
    private CommandService commandService;

    public PhotoMonitorService() {
        this.commandService = ClientManager.getInstance().getCommandService();
        // PhotoBrowseController's dispatch has no case for type 103, so this listener is the only
        // one of the two that reacts to progress.
        this.commandService.addListener(commandListener);
    }

    @Override
    public void init(PhotoMonitor.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void sendPhotoBrowseStop() {
        Command cmd = MessageFactory.build((byte) 9, (byte) 2);
        commandService.send(cmd);
    }

    private CommandListener commandListener = new CommandListener() {
        @Override
        public void onMessage(CommandMessage res) {
            // photo module, progress notification
            if(res.getModule() == 9 && res.getType() == 103){
                // Each matching message calls the listener with no payload, and there is no null
                // check here.
                listener.onPhotoProgress();
            }
        }

        @Override
        public void onClose() {

        }
    };
}
