package com.evrovan.map.mobile.mapsdk.protocol.poitraffic;

import com.evrovan.map.mobile.geometry.Bound;
import com.evrovan.map.mobile.geometry.Coordinate;
import java.util.List;

/**
 * Traffic around a POI: lines with their state, the area, centre and expiry.
 */
public class PoiTrafficQueryResult extends com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryResult {
    private static final long serialVersionUID = 1L;

    private PoiTrafficQueryParams request;

    public void setBound(Bound bound) {
        this.mapBound = bound;
    }

    public void setPoiTrfficInfos(List<PoiTrafficInfo> infos) {
        this.poiTrafficInfos = infos;
    }

    public PoiTrafficQueryResult() {
    }

    public PoiTrafficQueryResult(int status, String info) {
        super(status, info);
    }

    public PoiTrafficQueryParams getRequest() {
        return request;
    }

    public void setRequest(PoiTrafficQueryParams request) {
        this.request = request;
    }


    private Coordinate mapCenter;
    private long expiredTime;
    private Bound mapBound;
    private List<PoiTrafficInfo> poiTrafficInfos;
    public Coordinate getMapCenter() {
        return mapCenter;
    }

    public void setMapCenter(Coordinate mapCenter) {
        this.mapCenter = mapCenter;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public Bound getMapBound() {
        return mapBound;
    }

    public List<PoiTrafficInfo> getPoiTrafficInfos() {
        return poiTrafficInfos;
    }
}
