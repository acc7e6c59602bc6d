package com.evrebex.maxhub.crcp.video.sender;

/**
 * 镜像视频源，本地库从中取得控制器
 */
public interface IDataSource {
    IDataController getDataController();
}
