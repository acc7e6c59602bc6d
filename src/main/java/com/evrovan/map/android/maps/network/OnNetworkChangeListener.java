package com.evrovan.map.android.maps.network;

/**
 * The network-change listener MapService registers with NetworkMonitor.
 */
public interface OnNetworkChangeListener extends NetworkChangeListener {
}
