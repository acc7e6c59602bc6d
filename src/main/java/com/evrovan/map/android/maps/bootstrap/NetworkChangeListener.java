/*
 * Network-change callback that ignores both NetworkInfo arguments, re-reads the extra info from
 * NetworkUtils, pushes it to DataManager and back to NetworkUtils, then refreshes the network
 * type.
 */
package com.evrovan.map.android.maps.bootstrap;

import android.net.NetworkInfo;

import com.evrovan.map.android.maps.network.OnNetworkChangeListener;
import com.evrovan.map.mobile.utils.NetworkUtils;
import com.evrovan.map.mobile.engine.core.DataManager;

class NetworkChangeListener implements OnNetworkChangeListener {
    final MapService app;

    NetworkChangeListener(MapService app) {
        this.app = app;
    }

    @Override
    public void onNetworkChanged(NetworkInfo old, NetworkInfo n) {
        String apn = NetworkUtils.getExtraInfo();
        DataManager.setApn(apn);
        NetworkUtils.setExtraInfo(apn);
        NetworkUtils.refreshNetworkType();
    }
}
