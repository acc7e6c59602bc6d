package com.evrovan.map.mobile.mapsdk.protocol.tinyurl.creater;

/**
 * What a short URL points to.
 */
public enum TinyContentType {
    BUS, BUSLINE, DRIVE, FEATRUE, NAVITRACE, NAVSUM, POI, WEBURL
}
