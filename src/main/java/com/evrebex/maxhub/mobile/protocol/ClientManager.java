/*
 * Keeps one shared set of protocol services for the connection to the large screen. A factory,
 * chosen from the screen's protocol version, creates each service on its first request. The
 * service is then cached until disconnect clears the cache. Optional feature support is probed
 * once, when the single instance is built, by checking whether certain classes can be loaded. init
 * or initServiceFactory must run before any service getter, because the getters call the factory
 * and the factory field starts null.
 */
package com.evrebex.maxhub.mobile.protocol;

import android.content.Context;

import com.evrebex.maxhub.aircode.AirCodeManager;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.mobile.protocol.base.ExtensionContract;
import com.evrebex.maxhub.mobile.protocol.base.FeatureContract;
import com.evrebex.maxhub.mobile.protocol.base.MediaContract;
import com.evrebex.maxhub.mobile.protocol.base.MenuMonitorService;
import com.evrebex.maxhub.mobile.protocol.base.MirrorContract;
import com.evrebex.maxhub.mobile.protocol.base.ModuleContract;
import com.evrebex.maxhub.mobile.protocol.base.PhotoMonitor;
import com.evrebex.maxhub.mobile.protocol.base.ProtocolFactoryContract;
import com.evrebex.maxhub.mobile.protocol.newprotocol.ProtocolFactory;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.LegacyServiceFactory;

import mobile.log.RLog;

public class ClientManager {

    private static final String TAG = "ClientManager";

    // 服务工厂
    private ProtocolFactoryContract serviceFactory;
    // 上下文
    private Context context;

    // 命令服务
    private CommandContract.CommandService commandService;
    // 镜像服务
    private MirrorContract.ClientApi mirrorService;
    // 媒体服务
    private MediaContract.MediaApi mediaControlService;
    // 文件（图片）展示服务
    private FeatureContract.FeatureApi photoBrowseService;
    // 图片播放监听服务
    private PhotoMonitor.Service photoMonitorService;
    // 屏幕菜单监听服务
    private MenuMonitorService.MonitorApi menuMonitorService;
    // 镜像数据发送
    private ModuleContract.ModuleApi mirrorDataSender;
    // 远程触摸服务
    private ExtensionContract.ExtensionApi remoteTouchService;

    // 是否支持镜像
    private boolean mirrorSupported = false;
    // 是否支持文件图片展示
    private boolean fileShowSupported = false;
    // 是否支持远程控制
    private boolean remoteControlSupported = false;

    /**
     * Runs once for the process's single instance, so the three support flags never change
     * afterward.
     */
    private ClientManager() {
        // 检测可选模块是否存在
        detectMirrorSupport();
        detectFileShowSupport();
        detectRemoteControlSupport();
        RLog.i(TAG, "isSupportMirror:" + mirrorSupported);
        RLog.i(TAG, "isSupportFileShow:" + fileShowSupported);
        RLog.i(TAG, "isSupportRemoteControl:" + remoteControlSupported);
    }

    private static volatile ClientManager instance = null;

    public static ClientManager getInstance() {
        if (instance == null) {
            synchronized (ClientManager.class) {
                if (instance == null) {
                    instance = new ClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the new-protocol factory as the default; initServiceFactory can replace it once the
     * screen's version is known.
     */
    public void init(Context context) {
        this.context = context;
        serviceFactory = new ProtocolFactory();
    }

    public boolean isSupportMirror() {
        return mirrorSupported;
    }

    public boolean isSupportFileShow() {
        return fileShowSupported;
    }

    public boolean isSupportRemoteControl() {
        return remoteControlSupported;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Only drops the context; cached services stay until disconnect.
     */
    public void destroy() {
        context = null;
    }

    /**
     * Stays false until getCommandService has created the command service.
     */
    public boolean isConnected() {
        return commandService != null && commandService.isConnected();
    }

    /**
     * Disconnects the command service before dropping it, releases the mirror data sender, and
     * detaches the menu monitor's callback. The other services are only dropped, so the next
     * getter builds fresh ones from whichever factory is current.
     */
    public void disconnect() {
        RLog.i(TAG, "client disconnect");
        if (commandService != null) {
            commandService.disconnect();
            commandService = null;
        }
        if (mirrorDataSender != null) {
            mirrorDataSender.release();
            mirrorDataSender = null;
        }
        mirrorService = null;
        mediaControlService = null;
        photoBrowseService = null;
        photoMonitorService = null;
        remoteTouchService = null;
        if (menuMonitorService != null) {
            menuMonitorService.setListener(null);
            menuMonitorService = null;
        }
    }

    /**
     * 根据大屏返回的协议版本来创建不同的协议控制器
     */
    public void initServiceFactory(String version) {
        RLog.i(TAG, "potocoal version:" + version);
        // A null or first-version string selects the legacy factory and a second-version string
        // selects the new one. Any other string leaves the current factory in place.
        if (version == null || AirCodeManager.isFirstVersion(version)) { // 老协议
            serviceFactory = new LegacyServiceFactory();
        } else if (AirCodeManager.isSecondVersion(version)) { // 新协议
            serviceFactory = new ProtocolFactory();
        }
    }

    /**
     * 创建一个命令服务对象
     */
    public CommandContract.CommandService getCommandService() {
        // A service cached before initServiceFactory switches factories keeps coming from the old
        // factory until disconnect clears it.
        if (commandService == null) {
            commandService = serviceFactory.createCommandService();
        }
        return commandService;
    }

    /**
     * 获取镜像服务对象
     */
    public MirrorContract.ClientApi getMirrorService() {
        if (mirrorService == null) {
            mirrorService = serviceFactory.createMirrorService();
        }
        return mirrorService;
    }

    /**
     * 获取媒体控制服务对象
     */
    public MediaContract.MediaApi getMediaControlService() {
        if (mediaControlService == null) {
            mediaControlService = serviceFactory.createMediaControlService();
        }
        return mediaControlService;
    }

    /**
     * 获取文件（图片）展示服务对象
     */
    public FeatureContract.FeatureApi getPhotoBrowseService() {
        if (photoBrowseService == null) {
            photoBrowseService = serviceFactory.createPhotoBrowseService();
        }
        return photoBrowseService;
    }

    /**
     * 创建图片播放监听服务
     */
    public PhotoMonitor.Service getPhotoMonitorService() {
        if (photoMonitorService == null) {
            photoMonitorService = serviceFactory.createPhotoMonitorService();
        }
        return photoMonitorService;
    }

    public MenuMonitorService.MonitorApi getMenuMonitorService() {
        if (menuMonitorService == null) {
            menuMonitorService = serviceFactory.createMenuMonitorService();
        }
        return menuMonitorService;
    }

    /**
     * 创建镜像数据发送服务对象
     */
    public ModuleContract.ModuleApi getMirrorDataSender() {
        if (mirrorDataSender == null) {
            mirrorDataSender = serviceFactory.createMirrorDataSender();
        }
        return mirrorDataSender;
    }

    /**
     * 创建远程触摸服务对象
     */
    public ExtensionContract.ExtensionApi getRemoteTouchService() {
        // With the legacy factory this stays null, so every call asks the factory again and gets
        // null back.
        if (remoteTouchService == null) {
            remoteTouchService = serviceFactory.createRemoteTouchService();
        }
        return remoteTouchService;
    }

    /**
     * 判定是否支持镜像
     */
    private void detectMirrorSupport() {
        // Class.forName only checks whether the class can be loaded; a missing class turns the
        // feature off.
        try {
            Class.forName("com.evrebex.maxhub.crcp.video.sender.MirrorSender");
            mirrorSupported = true;
        } catch (ClassNotFoundException e) {
            mirrorSupported = false;
        }
    }

    /**
     * 判定是否支持文件展示
     */
    private void detectFileShowSupport() {
        try {
            Class.forName("com.evrebex.maxhub.filesender.photo.PhotoBrowseManager");
            fileShowSupported = true;
        } catch (ClassNotFoundException e) {
            fileShowSupported = false;
        }
    }

    /**
     * 判定是否支持远程控制
     */
    private void detectRemoteControlSupport() {
        // All four classes must load; the first missing one jumps to the catch and turns remote
        // control off.
        try {
            Class.forName("com.evrebex.maxhub.crcp.video.receiver.MirrorReceiver");
            Class.forName("com.evrebex.maxhub.eventnotifyreceiver.EventNotifyReceiver");
            Class.forName("com.evrebex.maxhub.eventnotifysender.EventNotifySender");
            Class.forName("com.evrebex.maxhub.remotetouchclient.RemoteTouchClient");
            remoteControlSupported = true;
        } catch (ClassNotFoundException e) {
            remoteControlSupported = false;
        }
    }

}
