package com.evrovan.map.android.maps.network;

import android.net.NetworkInfo;

/**
 * 网络状态监听器
 */
public interface NetworkChangeListener {
    /**
     * 当网络状态发生改变时触发的方法
     * 
     * @param oldNetworkInfo 原网络状态信息
     * @param currentNetworkInfo 当前网络状态信息
     */
    void onNetworkChanged(NetworkInfo oldNetworkInfo, NetworkInfo currentNetworkInfo);
}
