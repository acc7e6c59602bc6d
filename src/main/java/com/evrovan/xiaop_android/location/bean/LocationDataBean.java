/*
 * Pairs a coordinate (LocBean) with address details (RgcBean), both built from the same Baidu or
 * AMap fix.
 */
package com.evrovan.xiaop_android.location.bean;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;

public final class LocationDataBean {

    public LocBean loc;
    public RgcBean rgc;

    public LocationDataBean() {
        // nothing to do
    }

    public LocationDataBean copy(BDLocation bdLocation) {
        // With a null location, loc and rgc stay as they were (null on a new object), so both
        // checks below return false.
        if (bdLocation != null) {
            this.loc = new LocBean().copy(bdLocation);
            this.rgc = new RgcBean().copy(bdLocation);
        }
        return this;
    }

    public LocationDataBean copy(AMapLocation gdLocation) {
        if (gdLocation != null) {
            this.loc = new LocBean().copy(gdLocation);
            this.rgc = new RgcBean().copy(gdLocation);
        }
        return this;
    }

    public boolean hasCoordinate() {
        // The null check means a bean whose copy got null reports no coordinate instead of
        // throwing.
        return this.loc != null && this.loc.hasCoordinate();
    }

    public boolean hasCountry() {
        return this.rgc != null && this.rgc.hasCountry();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("LocationDataBean#").append(this.hashCode());
        stringBuilder.append("[loc=").append(this.loc);
        stringBuilder.append(",rgc=").append(this.rgc).append("]");
        return stringBuilder.toString();
    }

}
