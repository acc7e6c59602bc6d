package com.evrovan.map.mobile.location;

/**
 * What a listener asks SGLocationManager for: which provider (1 GPS, 2 network, 3 fused), how
 * often (ms) and from which distance (m) fixes are wanted, and the processing switched on.
 */
public class LocationRequest {
    private final int provider;
    private int interval;
    private float minDist;
    private int intervalMode;
    private boolean openMMStd, openMMNav, openSensor, openWifi;

    private LocationRequest(int provider, int interval, float minDist) {
        this.provider = provider;
        this.interval = interval;
        this.minDist = minDist;
    }

    public static LocationRequest createFromDeprecatedProvider(int provider, int interval, float minDist) {
        return new LocationRequest(provider, interval, minDist);
    }

    public int getProvider() {
        return provider;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public float getMinDist() {
        return minDist;
    }

    public void setMinDist(float minDist) {
        this.minDist = minDist;
    }

    public int getIntervalMode() {
        return intervalMode;
    }

    public void setIntervalMode(int intervalMode) {
        this.intervalMode = intervalMode;
    }

    public void setOpenMMStd(boolean open) {
        openMMStd = open;
    }

    public void setOpenMMNav(boolean open) {
        openMMNav = open;
    }

    public void setOpenSensor(boolean open) {
        openSensor = open;
    }

    public boolean isOpenSensor() {
        return openSensor;
    }

    public void setOpenWifi(boolean open) {
        openWifi = open;
    }
}
