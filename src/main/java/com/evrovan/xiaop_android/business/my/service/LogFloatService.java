/*
 * Declares a service that only supports being started; onBind returns null, so clients cannot bind
 * to it.
 */
package com.evrovan.xiaop_android.business.my.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class LogFloatService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }
}
