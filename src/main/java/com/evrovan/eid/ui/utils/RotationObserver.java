/*
 * Watches the system auto-rotate setting and forwards each change to a listener. startObserver
 * registers on that setting's URI and stopObserver removes the registration, so the two calls
 * should be paired. The Handler given to the constructor is where the content framework delivers
 * onChange.
 */
package com.evrovan.eid.ui.utils;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.evrovan.eid.base.AppEnvVars;

public class RotationObserver extends ContentObserver {

    /**
     * Taken from the app context when the object is created, so AppEnvVars.appContext must already
     * be set.
     */
    ContentResolver resolver = AppEnvVars.appContext.getContentResolver();

    IRotationChangeListener listener;

    public RotationObserver(Handler handler, IRotationChangeListener listener) {
        super(handler);
        this.listener = listener;
    }

    //启动方向的监听
    public synchronized void startObserver() {
        // false means only this exact setting URI is watched, not URIs beneath it.
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
    }

    //释放掉
    public synchronized void stopObserver() {
        resolver.unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // A null listener is allowed; changes are then dropped.
        if(listener != null) {
            listener.onRotationChange(selfChange);
        }
    }

    public interface IRotationChangeListener {
        void onRotationChange(boolean selfChange);
    }
}
