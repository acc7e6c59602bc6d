/*
 * Holds the coordinate to reverse-geocode and renders it, with fixed paging values and the
 * optional API key, as the query-string fragment that AbstractQueryParams uses to build the
 * request URL.
 */
package com.evrovan.map.mobile.mapsdk.protocol.regeocode;

import com.evrovan.map.mobile.geometry.Coordinate;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;

/**
 * 逆地理编码查询的输入参数对象。
 */
public class ReGeocodeQueryParams extends AbstractQueryParams{

    private static final long serialVersionUID = 1L;

    private Coordinate mCoord;

    @Override
    protected boolean checkParamsValid() {

        unNullCheck(mCoord, "Coord");

        return true;
    }

    @Override
    protected String getQueryParams() {
        StringBuffer params = new StringBuffer();

        if(mCoord != null){
            params.append("&coord=" + mCoord.getX() + "," + mCoord.getY());
        }

        // These three values are fixed and do not depend on any setter.
        params.append("&pois=" + 1);
        params.append("&startIndex=" + 0);
        params.append("&endIndex=" + 1);

        String appInfo = getApiKey();
        // The clientid part is added only when the API key is non-empty.
        if (StringUtils2.isNotEmpty(appInfo)) {
            params.append("&clientid=").append(appInfo);
        }
        return  params.toString();
    }

    public void setCoord(Coordinate coord) {
        this.mCoord = coord;
    }

    public Coordinate getCoord() {
        return mCoord;
    }
}
