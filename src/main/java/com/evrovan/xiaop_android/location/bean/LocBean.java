/*
 * Holds one coordinate pair with its coordinate-system code, filled from a Baidu or AMap fix by
 * copy. Unset coordinates keep Double.MAX_VALUE, which hasCoordinate reads as missing. isLegal
 * also needs a known coordinate system.
 */
package com.evrovan.xiaop_android.location.bean;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;

/**
 * 经纬度
 *
 */
public final class LocBean {

    /**
     * 纬度
     */
    public double latitude = Double.MAX_VALUE;

    /**
     * 经度
     */
    public double longitude = Double.MAX_VALUE;

    /**
     * 坐标类型：
     * 	1 => 'bd09ll',
     * 	2 => 'bd09',
     * 	3 => 'WGS84',
     * 	4 => 'GCJ02',
     *
     */
    public int coordType;

    public LocBean() {
        // nothing to do
    }

    /**
     * A null location leaves the defaults, so the returned object reports no coordinate; returns
     * this for chaining.
     */
    public LocBean copy(BDLocation bdLocation) {
        if (bdLocation != null) {
            this.latitude = bdLocation.getLatitude();
            this.longitude = bdLocation.getLongitude();
            this.convertCoordType(bdLocation.getCoorType());
        }
        return this;
    }

    public LocBean copy(AMapLocation gdLocation) {
        if (gdLocation != null) {
            this.latitude = gdLocation.getLatitude();
            this.longitude = gdLocation.getLongitude();
            this.convertCoordType(gdLocation.getCoordType());
        }
        return this;
    }

    /**
     * The match ignores case: "gcj02" gives 4, while null or any unlisted name gives 0, which
     * isLegal rejects.
     */
    private void convertCoordType(String coordType) {
        if ("GCJ02".equalsIgnoreCase(coordType)) {
            this.coordType = 4;
        }
        else if ("WGS84".equalsIgnoreCase(coordType)) {
            this.coordType = 3;
        }
        else if ("BD09".equalsIgnoreCase(coordType)) {
            this.coordType = 2;
        }
        else if ("BD09LL".equalsIgnoreCase(coordType)) {
            this.coordType = 1;
        }
        else {
            this.coordType = 0;
        }
    }

    public boolean hasCoordinate() {
        // Either coordinate still at Double.MAX_VALUE means no fix was copied.
        return this.latitude != Double.MAX_VALUE && this.longitude != Double.MAX_VALUE;
    }

    public boolean isLegal() {
        return this.hasCoordinate() && this.coordType >= 1 && this.coordType <= 4;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // hashCode is not overridden, so the identity hash tells separate instances apart in logs.
        stringBuilder.append("LocBean#").append(this.hashCode());
        stringBuilder.append("[latitude=").append(this.latitude);
        stringBuilder.append(",longitude=").append(this.longitude);
        stringBuilder.append(",coordType=").append(this.coordType).append("]");
        return stringBuilder.toString();
    }

}
