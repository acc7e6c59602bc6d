/*
 * Wraps one Baidu location client for a single callback, and reports every fix or failure to it as
 * a LocationOutterBean. startLocate builds the client on first use. It applies a new option set
 * with a restart, restarts after two idle hours, and otherwise just starts. It can also schedule a
 * timeout that reports a failure. The listener stops the client after a fix when the option is
 * one-shot or unset. stopLocation pauses and keeps the client. releaseLocation detaches and drops
 * it, so the next startLocate rebuilds it.
 */
package com.evrovan.xiaop_android.location;

import android.os.SystemClock;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.location.bean.LocationOutterBean;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * DESCRIPTION: 内部使用百度定位SDK
 */

public final class BDLocator {

    private static final String TAG = "BDLocator";
    /**
     * Shared by all instances and configured once in the static block; changing it affects every
     * locator that uses the no-option overloads.
     */
    public static final LocationClientOption DEFAULT_OPTION = new LocationClientOption();

    static {
        DEFAULT_OPTION.setLocationPurpose(LocationClientOption.BDLocationPurpose.Sport);
        DEFAULT_OPTION.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        DEFAULT_OPTION.setCoorType("bd09ll");
        DEFAULT_OPTION.setIsNeedAddress(true);
        DEFAULT_OPTION.setIsNeedLocationDescribe(true);
    }

    private LocationClient locationClient = null;
    private BDAbstractLocationListener locationListener;
    private LocationClientOption lastLocationOption;
    /**
     * Uptime in ms of the last start; it is 0 before the first start, so the first startDistance
     * equals the time since boot.
     */
    private long lastLocateTime;
    private ILocationCallback callback;
    /**
     * Pending timeout task from the latest startLocate, or null when none is scheduled.
     */
    private ScheduledFuture timeoutFuture;

    public BDLocator() {
        this(null);
    }

    public BDLocator(final ILocationCallback callback) {
        this.callback = callback;

        this.locationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {

                // Created as a failure first, so that if copy or logging throws, the callback
                // still receives a bean.
                LocationOutterBean locationOutterBean = new LocationOutterBean().setSuccess(false);
                try {
                    locationOutterBean.copy(bdLocation);
                    Log.d(TAG, "locateCallback bdLocation=" + bdLocation + ",lastLocationOption=" + lastLocationOption +
                            ",locationOutterBean=" + locationOutterBean);

                    // A null option is treated as one-shot; in continuous mode the client keeps
                    // running and the callback gets every fix.
                    if (lastLocationOption == null || lastLocationOption.isOnceLocation()) {
                        stopLocation();
                    }
                } catch (Throwable e) {
                    SogouPlus.onException(e);
                }

                if (callback != null) {
                    callback.callback(locationOutterBean);
                }
            }
        };
    }

    /**
     * A timeout of 0 means no timeout task is scheduled.
     */
    public synchronized BDLocator startLocate() {
        return startLocate(DEFAULT_OPTION, 0);
    }

    public synchronized BDLocator startLocate(int timeout) {
        return startLocate(DEFAULT_OPTION, timeout);
    }

    public synchronized BDLocator startLocate(LocationClientOption locationOption) {
        return startLocate(locationOption, 0);
    }

    public synchronized BDLocator startLocate(LocationClientOption locationOption, int timeout) {
        long startDistance = SystemClock.uptimeMillis() - lastLocateTime;
        Log.d(TAG, "startLocate locationClient=" + locationClient + ",locationOption=" + locationOption +
                ",lastLocationOption=" + lastLocationOption + ",startDistance=" + startDistance);

        // Any earlier timeout is cancelled first, so only the newest call's timeout can fire.
        cancelTimeoutCheck();

        // A null option reports a failure at once, touches no client and schedules no timeout.
        if (locationOption == null) {
            if (callback != null) {
                callback.callback(new LocationOutterBean().setSuccess(false));
            }
        } else {
            if (locationClient == null) {
                locationClient = new LocationClient(AppEnvVars.appContext);
                this.lastLocationOption = locationOption;
                locationClient.setLocOption(locationOption);
                locationClient.registerLocationListener(locationListener);
                locationClient.start();

            } else if (!locationOption.equals(lastLocationOption)) {
                this.lastLocationOption = locationOption;
                locationClient.setLocOption(locationOption);
                locationClient.restart();

            } else if (startDistance > 1000 * 60 * 60 * 2) {
                locationClient.restart();
            } else {
                locationClient.start();
            }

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
    public synchronized BDLocator stopLocation() {
        Log.d(TAG, "stopLocation locationClient=" + locationClient + ",lastLocationOption=" + lastLocationOption);

        cancelTimeoutCheck();

        if (locationClient != null) {
            locationClient.stop();
        }

        return this;
    }

    /**
     * After this, locationClient is null, so the next startLocate creates and registers a new
     * client.
     */
    public synchronized BDLocator releaseLocation() {
        Log.d(TAG, "releaseLocation locationClient=" + locationClient + ",lastLocationOption=" + lastLocationOption);

        if (locationClient != null) {
            cancelTimeoutCheck();

            locationClient.unRegisterLocationListener(this.locationListener);
            locationClient.stop();
            locationClient = null;
        }

        return this;
    }

    /**
     * Not synchronized; false when no client exists, otherwise the client's own started state.
     */
    public boolean isLocateStarted() {
        return locationClient == null ? false : locationClient.isStarted();
    }
}
