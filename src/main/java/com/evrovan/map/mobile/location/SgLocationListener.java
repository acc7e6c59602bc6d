package com.evrovan.map.mobile.location;

/**
 * Location callbacks of the SDK's LocationManager. Every method has an empty body, so a listener
 * overrides what it needs; AbsLocationListener is the same for the app-facing forwarders.
 */
public class SgLocationListener {

    public void onLocationStart() {
    }

    public void onLocationChanged(LocationInfo location) {
    }

    public void onLocationChanged(LocationInfo location, boolean isLowRateGPS) {
    }

    public void onLocationInvalid() {
    }

    public void onLocationStop() {
    }

    public void onStateChange(int state, int bearingMode) {
    }

    public void onSatelliteCountUpdate(int numSatellites) {
    }

    public static abstract class AbsLocationListener extends SgLocationListener {
    }
}
