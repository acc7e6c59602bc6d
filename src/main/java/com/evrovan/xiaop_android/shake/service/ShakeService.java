/*
 * Runs a ShakeMonitorUnit inside a started, non-bindable service. The unit is created once in
 * onCreate with the service as its context. Monitoring is started on each onStartCommand and
 * stopped in onDestroy.
 */
package com.evrovan.xiaop_android.shake.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evrovan.xiaop_android.shake.ShakeMonitorUnit;

public class ShakeService extends Service {

    private static final String TAG = "ShakeService";
    private ShakeMonitorUnit shakeMonitorUnit;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        shakeMonitorUnit = new ShakeMonitorUnit().setContext(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, so repeated startService calls call startMonitor again on
        // the same unit.
        shakeMonitorUnit.startMonitor();
        // START_STICKY asks the system to recreate the service after it is killed, which starts
        // monitoring again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        shakeMonitorUnit.stopMonitor();
    }
}
