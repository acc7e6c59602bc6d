package com.evrovan.map.mobile.mapsdk.protocol.city;

import com.evrovan.map.mobile.geometry.Bound;
import com.evrovan.map.mobile.geometry.Coordinate;
import java.util.List;

/**
 * Province and city a map area lies in, with their centres and levels.
 */
public class CityByBoundQueryResult extends com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryResult {
    private static final long serialVersionUID = 1L;

    private CityByBoundQueryParams request;

    public CityByBoundQueryResult() {
    }

    public CityByBoundQueryResult(int status, String info) {
        super(status, info);
    }

    public CityByBoundQueryParams getRequest() {
        return request;
    }

    public void setRequest(CityByBoundQueryParams request) {
        this.request = request;
    }


    private String cb;
    private boolean hasTrafficData;
    private String error;
    private String provName;
    private Coordinate provCoordinate;
    private int provLevel;
    private String cityName;
    private Coordinate cityCoordinate;
    private int cityLevel;
    private String errorMsg;
    public void setCb(String cb) {
        this.cb = cb;
    }

    public boolean isHasTrafficData() {
        return hasTrafficData;
    }

    public void setHasTrafficData(boolean hasTrafficData) {
        this.hasTrafficData = hasTrafficData;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getProvName() {
        return provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public Coordinate getProvCoordinate() {
        return provCoordinate;
    }

    public void setProvCoordinate(Coordinate provCoordinate) {
        this.provCoordinate = provCoordinate;
    }

    public int getProvLevel() {
        return provLevel;
    }

    public void setProvLevel(int provLevel) {
        this.provLevel = provLevel;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Coordinate getCityCoordinate() {
        return cityCoordinate;
    }

    public void setCityCoordinate(Coordinate cityCoordinate) {
        this.cityCoordinate = cityCoordinate;
    }

    public int getCityLevel() {
        return cityLevel;
    }

    public void setCityLevel(int cityLevel) {
        this.cityLevel = cityLevel;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
