package com.evrovan.map.mobile.mapsdk.protocol.regeocode;

import com.evrovan.map.mobile.mapsdk.data.Poi;
import java.util.List;

/**
 * Reverse-geocoding answer: the place at a point and famous places near it.
 */
public class ReGeocodeQueryResult extends com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryResult {
    private static final long serialVersionUID = 1L;

    private ReGeocodeQueryParams request;

    public ReGeocodeQueryResult() {
    }

    public ReGeocodeQueryResult(int status, String info) {
        super(status, info);
    }

    public ReGeocodeQueryParams getRequest() {
        return request;
    }

    public void setRequest(ReGeocodeQueryParams request) {
        this.request = request;
    }


    private Poi poi;
    private List<Poi> recentFamousPois;
    public Poi getPoi() {
        return poi;
    }

    public void setPoi(Poi poi) {
        this.poi = poi;
    }

    public List<Poi> getRecentFamousPois() {
        return recentFamousPois;
    }

    public void setRecentFamousPois(List<Poi> recentFamousPois) {
        this.recentFamousPois = recentFamousPois;
    }
}
