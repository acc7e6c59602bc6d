/* Stand-in for the AMap (Gaode) location SDK (vendor jar/.so, not on Maven Central): called members only. */
package com.amap.api.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locates through the framework's LocationManager (last fix, GPS before network), with the
 * framework Geocoder for the address; after startLocation() a result every 2 s, or one with onceLocation.
 */
public class AMapLocationClient {
    private static final long INTERVAL_MS = 2000;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile boolean started;
    private final Runnable locate = this::locateOnce;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void stopAssistantLocation() {
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private void locateOnce() {
        if (!started) {
            return;
        }
        AMapLocation result = locate();
        for (AMapLocationListener l : listeners) {
            l.onLocationChanged(result);
        }
        if (option.onceLocation) {
            started = false;
        } else if (started) {
            handler.postDelayed(locate, INTERVAL_MS);
        }
    }

    private AMapLocation locate() {
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, 0, 0, null);
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix;
            try {
                fix = lm == null ? null : lm.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                fix = null;
            }
            if (fix != null) {
                Address address = null;
                if (option.needAddress) {
                    try {
                        List<Address> list = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                        address = list == null || list.isEmpty() ? null : list.get(0);
                    } catch (Exception ignore) {
                        // no geocoder: a fix without address
                    }
                }
                return new AMapLocation(AMapLocation.LOCATION_SUCCESS, fix.getLatitude(), fix.getLongitude(), address);
            }
        }
        return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_CONNECTION, 0, 0, null);
    }
}
