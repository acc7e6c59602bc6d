package com.evrebex.maxhub.mobile.protocol.newprotocol.mirror.data;

import com.evrebex.maxhub.crcp.video.sender.IDataController;
import com.evrebex.maxhub.crcp.video.sender.IDataSource;

/**
 * 镜像视频源：持有一个 DataController，本地库经它取帧、控制开始与结束
 */
public class DataHub implements IDataSource {
    private static volatile DataHub instance;
    private final DataController dataController = new DataController();

    public static DataHub getInstance() {
        if (instance == null) {
            synchronized (DataHub.class) {
                if (instance == null) {
                    instance = new DataHub();
                }
            }
        }
        return instance;
    }

    public void setListener(DataController.ControllerListener2 listener) {
        dataController.setListener(listener);
    }

    @Override
    public DataController getDataController() {
        return dataController;
    }
}
