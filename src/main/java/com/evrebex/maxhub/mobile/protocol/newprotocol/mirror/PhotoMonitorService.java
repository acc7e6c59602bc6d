package com.evrebex.maxhub.mobile.protocol.newprotocol.mirror;

import com.evrebex.maxhub.mobile.protocol.base.PhotoMonitor;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;

/**
 * 新协议的图片播放监听：停止经图片投放服务发出
 */
public class PhotoMonitorService implements PhotoMonitor.Service {
    private PhotoMonitor.Listener listener;

    @Override
    public void init(PhotoMonitor.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void sendPhotoBrowseStop() {
        CrcpManager.getInstance().getPhotoBrowseSender().sendExitPhotoCommand();
    }
}
