package com.evrovan.map.android.maps.location;

import android.content.Context;

import com.evrovan.map.android.maps.bootstrap.MapService;
import com.evrovan.map.mobile.common.Global;
import com.evrovan.map.mobile.location.LocationInfo;
import com.evrovan.map.mobile.location.LocationManager;
import com.evrovan.map.mobile.location.SgLocationListener;

/**
 * Lazily created wrapper around the shared LocationManager.
 */
public class LocationController {
    public static enum LocationStatus {
        LOCATING,
        BROWS,
        NAV,
        FOLLOW
    }

    private static volatile LocationController instance;

    private Context context;

    //该状态默认为导航状态
    private LocationStatus status = LocationStatus.NAV;
    private LocationStatus fallbackStatus = LocationStatus.BROWS;


    private LocationManager locationManager;

    private boolean navActive = false;
    private boolean followActive = false;

    //暂停
    private boolean pausedFlag = false;

    /**
     * Init errors are swallowed and printed only in debug mode, so the controller exists even if
     * the manager failed to initialise.
     */
    private LocationController() {
        context = MapService.getInstance().getContext();
        locationManager = LocationManager.getInstance(context);
        try {

            initLocationManager();
        } catch (Exception e) {
            if (Global.debugMode) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created once under the class lock.
     */
    public static LocationController getInstance() {
        if (instance == null) {
            synchronized (LocationController.class) {
                if (instance == null) {
                    instance = new LocationController();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the singleton first, so the next getInstance builds a fresh controller and manager.
     * Every later call on this object does nothing, and isGpsEnabled returns false.
     */
    public void release() {
        instance = null;
        if (locationManager != null) {
            locationManager.destroy();
            locationManager = null;
        }
    }

    private void initLocationManager() {
        locationManager.init(null, null);
    }

    public boolean isGpsEnabled() {
        if (locationManager == null) {
            return false;
        }

        return locationManager.isGpsEnabled();
    }

    public void enableLowCpuMode() {
        if (locationManager != null) {
            locationManager.setLowCpuMode(true);
        }
    }

    public static LocationInfo getCurrentLocation() {
        return LocationManager.getCurrentLocation();
    }

    public boolean isNavActive() {
        return navActive;
    }

    public void start() {
        if (locationManager != null) {
            locationManager.start();
        }
    }

    /**
     * Stops only when neither navigation nor follow mode still needs location.
     */
    public void stopIfIdle() {
        if (!navActive && !followActive && locationManager != null) {
            locationManager.stop();
        }
    }

    public void addListener(SgLocationListener listener) {
        if (locationManager != null) {
            locationManager.addListener(listener);
        }
    }

    public void removeListener(SgLocationListener listener) {
        if (locationManager != null) {
            locationManager.removeListener(listener);
        }
    }

    public void setNetNaviInterval(int interval) {
        if (locationManager != null) {
            locationManager.setNetNaviInterval(interval);
        }
    }

}
