/*
 * Builds the old-protocol version of each service for ClientManager, which caches what it returns.
 * Each call makes a new object. The command service, menu monitor and mirror data sender are
 * old-protocol classes, while the mirror, media, photo browse and photo monitor services come from
 * shared packages. Remote touch has no old-protocol implementation.
 */
package com.evrebex.maxhub.mobile.protocol.oldprotocol;

import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.mobile.protocol.base.ExtensionContract;
import com.evrebex.maxhub.mobile.protocol.base.FeatureContract;
import com.evrebex.maxhub.mobile.protocol.base.MediaContract;
import com.evrebex.maxhub.mobile.protocol.base.MenuMonitorService;
import com.evrebex.maxhub.mobile.protocol.base.MirrorContract;
import com.evrebex.maxhub.mobile.protocol.base.ModuleContract;
import com.evrebex.maxhub.mobile.protocol.base.PhotoMonitor;
import com.evrebex.maxhub.mobile.protocol.base.ProtocolFactoryContract;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.LegacyCommandService;
import com.evrebex.maxhub.mobile.protocol.media.MediaController;
import com.evrebex.maxhub.mobile.protocol.mirror.MirrorController;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.mirrordata.MirrorDataSender;
import com.evrebex.maxhub.mobile.protocol.photo.PhotoBrowseController;
import com.evrebex.maxhub.mobile.protocol.photo.PhotoMonitorService;

public class LegacyServiceFactory implements ProtocolFactoryContract {

    @Override
    public CommandContract.CommandService createCommandService() {
        return new LegacyCommandService();
    }

    @Override
    public MirrorContract.ClientApi createMirrorService() {
        return new MirrorController();
    }

    @Override
    public MediaContract.MediaApi createMediaControlService() {
        return new MediaController();
    }

    @Override
    public FeatureContract.FeatureApi createPhotoBrowseService() {
        return new PhotoBrowseController();
    }

    @Override
    public PhotoMonitor.Service createPhotoMonitorService() {
        return new PhotoMonitorService();
    }

    @Override
    public MenuMonitorService.MonitorApi createMenuMonitorService() {
        // Building the monitor fetches ClientManager's command service, creating it through this
        // factory if none is cached yet.
        return new LegacyMenuMonitor();
    }

    @Override
    public ModuleContract.ModuleApi createMirrorDataSender() {
        return new MirrorDataSender();
    }

    /**
     * ClientManager cannot cache a null, so every request reaches this method, and callers must
     * check for null.
     */
    @Override
    public ExtensionContract.ExtensionApi createRemoteTouchService() {
        // 老协议不存在此服务
        return null;
    }
}
