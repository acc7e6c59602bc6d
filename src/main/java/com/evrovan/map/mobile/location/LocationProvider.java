package com.evrovan.map.mobile.location;

import android.content.Context;
import android.os.Handler;

/**
 * Base of the providers SGLocationManager runs (GPS = 1, fused = 3). Requests come in through
 * onAddRequest/onRemoveRequest; fixes go back through reportRawLocation.
 */
abstract class LocationProvider {
    public static final int STEP_IDLE = 1;
    public static final int STEP_WALK = 2;
    public static final int STEP_CAR = 3;

    protected final SGLocationManager mSGLocationManager;
    protected final Context mContext;
    protected final Handler mHandler;

    LocationProvider(SGLocationManager locationManager) {
        mSGLocationManager = locationManager;
        mContext = locationManager.getContext();
        mHandler = locationManager.getHandler();
    }

    public abstract int getName();

    public abstract void onAddRequest(ProviderRequest request);

    public abstract void onRemoveRequest(ProviderRequest request);

    public void setEnableNmea(boolean enable) {
    }

    public void destroy() {
    }

    protected void reportRawLocation(Location location) {
        mSGLocationManager.onProviderLocation(location);
    }

    /**
     * Satellites in use, with the NMEA text they came from.
     */
    protected void reportSateCount(int count, String nmea) {
        mSGLocationManager.onSatelliteCount(count, nmea);
    }

    /**
     * A fix that moved less than the request's distance: the listeners get nothing new.
     */
    protected void reportGpsIdle(Location location) {
    }
}
