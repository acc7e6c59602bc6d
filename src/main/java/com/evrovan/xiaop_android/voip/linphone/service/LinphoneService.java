package com.evrovan.xiaop_android.voip.linphone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evrovan.xiaop_android.voip.linphone.LinphoneContext;

/**
 * Keeps the Linphone core alive for calls: creating the service starts LinphoneContext (core,
 * registration), destroying it tears the context down.
 */
public class LinphoneService extends Service {

    private static volatile LinphoneService instance;

    public static boolean isReady() {
        return instance != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LinphoneContext.get().start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        instance = null;
        if (LinphoneContext.isReady()) {
            LinphoneContext.get().destroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
