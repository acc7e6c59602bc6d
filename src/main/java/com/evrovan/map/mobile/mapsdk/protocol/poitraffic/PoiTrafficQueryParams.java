/*
 * Request parameters for the POI traffic query: a required uid, plus an optional position, a
 * bearing and an optional city name. getQueryParams renders them as a query-string fragment, and
 * checkParamsValid rejects an empty uid before deferring to the parent check.
 */
package com.evrovan.map.mobile.mapsdk.protocol.poitraffic;

import com.evrovan.map.mobile.geometry.Coordinate;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;
import com.evrovan.map.mobile.mapsdk.protocol.utils.UrlUtils;

public final class PoiTrafficQueryParams extends AbstractQueryParams {

    private static final long serialVersionUID = 1L;
    private String mUid;
    private Coordinate mCurPosition;
    private float mBearing;
    private String mCityname;

    public void setCurrentLoc(Coordinate loc) {
        mCurPosition = loc;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getUid() {
        return mUid;
    }

    public void setBearing(float bearing) {
        this.mBearing = bearing;
    }

    public void setCitiName(String cityname) {
        this.mCityname = cityname;
    }

    @Override
    protected String getQueryParams() {

        // Each pair starts with "&". The uid and bearing are always written, bearing as 0.0 when
        // unset, so uid "a1" with a bearing of 90 and nothing else yields "&uid=a1&bearing=90.0".
        // Only the city name is URL-encoded.
        StringBuffer sb = new StringBuffer();
        sb.append("&uid=" + mUid);
        if (mCurPosition != null) {
            sb.append("&loc=" + mCurPosition.getX() + "," + mCurPosition.getY());
        }
        sb.append("&bearing=" + mBearing);
        if (mCityname != null) {
            sb.append("&cityname=" + UrlUtils.encode(mCityname));
        }
        return sb.toString();
    }

    @Override
    protected boolean checkParamsValid() {
        if (StringUtils2.isEmpty(mUid)) {
            return false;
        }
        return super.checkParamsValid();
    }

    public PoiTrafficQueryParams clone() {
        PoiTrafficQueryParams obj = (PoiTrafficQueryParams) super.clone();
        return obj;
    }

}
