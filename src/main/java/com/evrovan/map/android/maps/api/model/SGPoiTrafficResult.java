/*
 * Plain holder for a POI traffic search result: a list of PoiTrafficInfo entries, a map center, a
 * bound and an expiry time. The list, center and bound are null and expiredTime is 0 until their
 * setters run. Setters store the given references as they are.
 */
package com.evrovan.map.android.maps.api.model;

import com.evrovan.map.android.maps.api.SGBound;
import com.evrovan.map.mobile.mapsdk.protocol.poitraffic.PoiTrafficInfo;

import java.util.List;

public class SGPoiTrafficResult {
    private List<PoiTrafficInfo> trafficInfos;
    private SGCoordinate center;
    private SGBound bound;
    /**
     * Stored and returned as given; nothing in this class compares it with the current time.
     */
    private long expiredTime;

    public List<PoiTrafficInfo> getTrafficInfos() {
        return trafficInfos;
    }

    public void setTrafficInfos(List<PoiTrafficInfo> trafficInfos) {
        this.trafficInfos = trafficInfos;
    }

    public SGCoordinate getCenter() {
        return center;
    }

    public void setCenter(SGCoordinate center) {
        this.center = center;
    }

    public SGBound getBound() {
        return bound;
    }

    public void setBound(SGBound bound) {
        this.bound = bound;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }
}
