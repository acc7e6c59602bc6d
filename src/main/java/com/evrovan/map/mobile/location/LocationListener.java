/*
 * Callback contract a location source uses to report state changes, errors, provider toggles, new
 * fixes, heading updates and satellite counts with NMEA text.
 */
package com.evrovan.map.mobile.location;

public interface LocationListener {
    void onStateChanged(final int locateType, final int locateState);
    
    void onErrorOccured(LocateError error);
    
    void onProviderEnabled(String provider, boolean enabled);
    
    void onLocationChanged(Location location);
    
    void onHeadChanged(boolean north, float azimuth, boolean fake);
    
    void onSatelliteCountUpdate(int count, String nmeaSentences);
}
