package com.evrebex.maxhub.mobile.protocol.base;

/**
 * 按大屏的协议版本创建各服务
 */
public interface ProtocolFactoryContract {
    CommandContract.CommandService createCommandService();

    MirrorContract.ClientApi createMirrorService();

    MediaContract.MediaApi createMediaControlService();

    FeatureContract.FeatureApi createPhotoBrowseService();

    PhotoMonitor.Service createPhotoMonitorService();

    MenuMonitorService.MonitorApi createMenuMonitorService();

    ModuleContract.ModuleApi createMirrorDataSender();

    ExtensionContract.ExtensionApi createRemoteTouchService();
}
