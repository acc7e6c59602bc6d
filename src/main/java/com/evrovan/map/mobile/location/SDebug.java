package com.evrovan.map.mobile.location;

/**
 * Debug switches of the location package.
 */
public class SDebug {
    /** Logs every NMEA position. */
    public static boolean D_OUT_PUT_NMEA = false;
}
