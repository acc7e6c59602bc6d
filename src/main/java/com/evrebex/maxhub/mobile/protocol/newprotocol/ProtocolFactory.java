/*
 * Supplies the new-protocol implementation for each service slot in ProtocolFactoryContract; each
 * call constructs a new object rather than reusing one.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol;

import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.mobile.protocol.base.ExtensionContract;
import com.evrebex.maxhub.mobile.protocol.base.FeatureContract;
import com.evrebex.maxhub.mobile.protocol.base.MediaContract;
import com.evrebex.maxhub.mobile.protocol.base.MenuMonitorService;
import com.evrebex.maxhub.mobile.protocol.base.MirrorContract;
import com.evrebex.maxhub.mobile.protocol.base.ModuleContract;
import com.evrebex.maxhub.mobile.protocol.base.PhotoMonitor;
import com.evrebex.maxhub.mobile.protocol.base.ProtocolFactoryContract;
import com.evrebex.maxhub.mobile.protocol.newprotocol.command.CommandService;
import com.evrebex.maxhub.mobile.protocol.newprotocol.media.MediaControlService;
import com.evrebex.maxhub.mobile.protocol.newprotocol.mirror.MirrorService2;
import com.evrebex.maxhub.mobile.protocol.newprotocol.mirror.PhotoMonitorService;
import com.evrebex.maxhub.mobile.protocol.newprotocol.mirror.data.DataForwarder;
import com.evrebex.maxhub.mobile.protocol.newprotocol.photo.PhotoBrowseService;
import com.evrebex.maxhub.mobile.protocol.newprotocol.remote.RemoteControlService;

public class ProtocolFactory implements ProtocolFactoryContract {
    @Override
    public CommandContract.CommandService createCommandService() {
        // Constructing CommandService registers a StateListener with CrcpManager, creating that
        // singleton on first use; since CrcpManager never removes listeners, each call adds one
        // more.
        return new CommandService();
    }

    @Override
    public MirrorContract.ClientApi createMirrorService() {
        return new MirrorService2();
    }

    @Override
    public MediaContract.MediaApi createMediaControlService() {
        // MediaControlService reaches CrcpManager's MediaPlaySender only when its methods run, not
        // at construction.
        return new MediaControlService();
    }

    @Override
    public FeatureContract.FeatureApi createPhotoBrowseService() {
        return new PhotoBrowseService();
    }

    @Override
    public PhotoMonitor.Service createPhotoMonitorService() {
        return new PhotoMonitorService();
    }

    @Override
    public MenuMonitorService.MonitorApi createMenuMonitorService() {
        // ServiceMonitor's constructor takes ClientManager's command service and registers
        // listeners with it and with EventManager, so the command service must already exist when
        // this is called.
        return new ServiceMonitor();
    }

    @Override
    public ModuleContract.ModuleApi createMirrorDataSender() {
        return new DataForwarder();
    }

    @Override
    public ExtensionContract.ExtensionApi createRemoteTouchService() {
        return new RemoteControlService();
    }
}
