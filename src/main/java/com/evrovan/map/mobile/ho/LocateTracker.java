package com.evrovan.map.mobile.ho;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Follows the fixes other apps obtain (the passive provider) while the location engine does
 * background work, keeping the latest one.
 */
public class LocateTracker {
    private static LocateTracker instance;

    private final Context context;
    private volatile Location lastLocation;
    private boolean started;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocateTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocateTracker getInstance(Context context) {
        if (instance == null) {
            instance = new LocateTracker(context);
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null && lm.getAllProviders().contains(LocationManager.PASSIVE_PROVIDER)) {
                lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, listener, Looper.getMainLooper());
                started = true;
            }
        } catch (SecurityException e) {
            started = false;
        }
    }

    public synchronized void stop() {
        if (started) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            lm.removeUpdates(listener);
            started = false;
        }
    }

    public Location getLastLocation() {
        return lastLocation;
    }
}
