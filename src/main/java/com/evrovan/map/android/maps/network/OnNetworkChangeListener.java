package com.evrovan.map.android.maps.network;

import android.net.NetworkInfo;

/**
 * Told when the active network changes (old may be null).
 */
public interface OnNetworkChangeListener {
    void onNetworkChanged(NetworkInfo old, NetworkInfo now);
}
