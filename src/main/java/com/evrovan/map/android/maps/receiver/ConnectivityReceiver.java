package com.evrovan.map.android.maps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evrovan.map.android.maps.env.NetworkMonitor;

/**
 * Hands each connectivity change (android.net.conn.CONNECTIVITY_CHANGE) to NetworkMonitor.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkMonitor monitor = NetworkMonitor.getInstance();
        if (monitor != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            monitor.onNetworkChanged(cm == null ? null : cm.getActiveNetworkInfo());
        }
    }
}
