package com.evrovan.map.mobile.location;

import com.evrovan.map.mobile.engine.core.Coordinate;

/**
 * The current fix as the SDK hands it out: SG map coordinate, bearing, speed and the
 * map-matching facts, built from an engine Location (mobile.locate).
 */
public class LocationInfo {
    private final com.evrovan.map.mobile.locate.Location location;
    private final LocationInfo oriLocationInfo;
    private boolean onRoute;

    public LocationInfo(com.evrovan.map.mobile.locate.Location location) {
        this.location = location;
        com.evrovan.map.mobile.locate.Location ori = location == null ? null : location.getOriLocation();
        this.oriLocationInfo = ori == null || ori == location ? null : new LocationInfo(ori);
    }

    /**
     * True for a point inside the map's range (the SG map plane over China: x 7..15 million,
     * y 0.3..7 million).
     */
    public static boolean isValidLocation(float x, float y) {
        return x > 7000000 && x < 15000000 && y > 300000 && y < 7000000;
    }

    public Coordinate getLocation() {
        return location == null ? null : new Coordinate(location.getX(), location.getY(), location.getAltitude());
    }

    public LocationInfo getOriLocationInfo() {
        return oriLocationInfo;
    }

    public float getBearing() {
        return location == null ? 0 : location.getDir();
    }

    public float getSpeed() {
        return location == null ? 0 : location.getSpeed();
    }

    public int getLocType() {
        return location == null ? 0 : location.getType();
    }

    public int getMapMatchStatus() {
        return location == null ? -1 : location.getMapMatchStatus();
    }

    public int getSpeedLimit() {
        return location == null ? 0 : location.getSpeedlimited();
    }

    public String getCurrerentRoadName() {
        return location == null ? null : location.getmRoadName();
    }

    public int getConfidence() {
        return location == null ? 0 : location.getConfidence();
    }

    public com.evrovan.map.mobile.locate.Location.MSInfo getMsInfo() {
        return location == null ? null : location.msInfo;
    }

    public boolean isOnRoute() {
        return onRoute;
    }

    public void setOnRoute(boolean onRoute) {
        this.onRoute = onRoute;
    }
}
