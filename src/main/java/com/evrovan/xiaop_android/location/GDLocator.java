/*
 * Wraps one AMap location client for a single callback, and reports every fix or failure to it as
 * a LocationOutterBean. startLocate builds the client on first use. A changed option set is
 * applied, and then the client is stopped, before every start. It can also schedule a timeout that
 * reports a failure. The listener stops the client after a fix when the option is one-shot or
 * unset. stopLocation pauses and keeps the client. releaseLocation unregisters and destroys it, so
 * the next startLocate rebuilds it.
 */
package com.evrovan.xiaop_android.location;

import android.os.SystemClock;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.location.bean.LocationOutterBean;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * DESCRIPTION: 内部使用高德定位SDK
 */

public final class GDLocator {

    private static final String TAG = "GDLocator";
    /**
     * Shared by all instances and configured once in the static block; changing it affects every
     * locator that uses the no-option overloads.
     */
    public static final AMapLocationClientOption DEFAULT_OPTION = new AMapLocationClientOption();

    static {
        DEFAULT_OPTION.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
        DEFAULT_OPTION.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        DEFAULT_OPTION.setNeedAddress(true);
    }

    private AMapLocationClient locationClient = null;
    private AMapLocationListener locationListener;
    private AMapLocationClientOption lastLocationOption;
    /**
     * Uptime in ms of the last start; only logged here, not used to decide a restart.
     */
    private long lastLocateTime;
    private ILocationCallback callback;
    /**
     * Pending timeout task from the latest startLocate, or null when none is scheduled.
     */
    private ScheduledFuture timeoutFuture;

    public GDLocator() {
        this(null);
    }

    public GDLocator(ILocationCallback callback) {
        this.callback = callback;

        this.locationListener = gdLocation -> {
            // Created as a failure first, so that if copy or logging throws, the callback still
            // receives a bean.
            LocationOutterBean locationOutterBean = new LocationOutterBean().setSuccess(false);
            try {
                locationOutterBean.copy(gdLocation);
                Log.d(TAG, "locateCallback gdLocation=" + gdLocation + ",lastLocationOption=" + lastLocationOption +
                        ",locationOutterBean=" + locationOutterBean);

                // A null option is treated as one-shot; a continuous option leaves the client
                // running for further fixes.
                if (lastLocationOption == null || lastLocationOption.isOnceLocation()) {
                    stopLocation();
                }
            } catch (Throwable e) {
                SogouPlus.onException(e);
            }

            if (callback != null) {
                callback.callback(locationOutterBean);
            }
        };
    }

    /**
     * A timeout of 0 means no timeout task is scheduled.
     */
    public synchronized GDLocator startLocate() {
        return startLocate(DEFAULT_OPTION, 0);
    }

    public synchronized GDLocator startLocate(int timeout) {
        return startLocate(DEFAULT_OPTION, timeout);
    }

    public synchronized GDLocator startLocate(AMapLocationClientOption locationOption) {
        return startLocate(locationOption, 0);
    }

    public synchronized GDLocator startLocate(AMapLocationClientOption locationOption, int timeout) {
        long startDistance = SystemClock.uptimeMillis() - lastLocateTime;
        Log.d(TAG, "startLocate locationClient=" + locationClient + ",locationOption=" + locationOption +
                ",lastLocationOption=" + lastLocationOption + ",startDistance=" + startDistance);

        // This bean is only used when the option is null; it is delivered as a failure.
        LocationOutterBean locationOutterBean = new LocationOutterBean().setSuccess(false);

        // Any earlier timeout is cancelled first, so only the newest call's timeout can fire.
        cancelTimeoutCheck();

        if (locationOption == null) {
            if (callback != null) {
                callback.callback(locationOutterBean);
            }

        } else {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(AppEnvVars.appContext);
                this.lastLocationOption = locationOption;
                locationClient.setLocationOption(locationOption);
                locationClient.setLocationListener(locationListener);

            } else if (!locationOption.equals(lastLocationOption)) {
                this.lastLocationOption = locationOption;
                locationClient.setLocationOption(locationOption);
                stopLocation();
            }

            // Runs for every non-null option, whether the client is new, changed or unchanged.
            locationClient.startLocation();
            lastLocateTime = SystemClock.uptimeMillis();

            startTimeoutCheck(timeout);
        }

        return this;
    }

    /**
     * cancel(false) prevents a task that has not started, but does not interrupt a timeout
     * callback that is already running.
     */
    private synchronized void cancelTimeoutCheck() {
        if (timeoutFuture != null) {
            timeoutFuture.cancel(false);
            timeoutFuture = null;
        }
    }

    /**
     * A timeout of zero or less disables the check; otherwise one failure bean flagged as a
     * timeout is sent after that many milliseconds.
     */
    private synchronized void startTimeoutCheck(int timeout) {
        if (timeout <= 0) {
            return;
        }
        timeoutFuture = AppEnvVars.SCHEDULED_EXECUTOR.schedule(() -> {
            if (callback != null) {
                callback.callback(new LocationOutterBean().setSuccess(false).setTimeout(true));
            }
        }, timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels the timeout and stops the client but keeps it and its listener, so startLocate can
     * reuse them.
     */
    public synchronized GDLocator stopLocation() {
        Log.d(TAG, "stopLocation locationClient=" + locationClient + ",lastLocationOption=" + lastLocationOption);

        cancelTimeoutCheck();

        if (locationClient != null) {
            locationClient.stopLocation();
        }

        return this;
    }

    /**
     * Unregisters, stops and destroys the client in that order; afterwards startLocate builds a
     * fresh one.
     */
    public synchronized GDLocator releaseLocation() {
        Log.d(TAG, "releaseLocation locationClient=" + locationClient + ",lastLocationOption=" + lastLocationOption);

        if (locationClient != null) {
            cancelTimeoutCheck();

            locationClient.unRegisterLocationListener(this.locationListener);
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }

        return this;
    }

    public boolean isLocateStarted() {
        // The field is read once into a local, so a release on another thread cannot null it
        // between the check and the call.
        AMapLocationClient client = locationClient;
        return client == null ? false : client.isStarted();
    }
}
