package com.evrovan.map.android.maps.receiver;

// SKELETON
public class ConnectivityReceiver {
}
