/*
 * Wraps one location result from either provider with a success or error state, the provider's
 * status code, which provider produced it, and a timeout flag. The one-argument copy methods
 * decide success themselves from the status code and coordinates, and they set resultType. The
 * three-argument ones take the verdict and code from the caller and leave resultType as it was.
 * LocatorManager reads isSuccess, hasCoordinate, the provider checks and isTimeout to choose the
 * next mode.
 */
package com.evrovan.xiaop_android.location.bean;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;

/**
 * 定位信息
 *
 */
public final class LocationOutterBean {

    /**
     * 0 => 'success',
     * 2 => 'error',
     */
    public int state;

    /**
     * 百度定位：接口返回的locType
     * 高德定位：接口返回的errorCode
     */
    public int stateCode = 0;//定位状态码

    /**
     * Defaults to 0, so a result whose type was never set counts as Baidu.
     */
    public int resultType = 0;//结果类型，0-百度定位，1-高德定位
    public boolean isTimeout = false;//定位是否超时

    public LocationDataBean data;

    public LocationOutterBean(){
        //nothing
    }

    public LocationOutterBean copy(AMapLocation gdLocation, boolean locationSuccess, int errorCode) {
        // When locationSuccess is true, gdLocation must be non-null; a false flag leaves data
        // null, so hasCoordinate is false.
        if (locationSuccess) {
            // A coordinate equal to Double.MIN_VALUE is treated as no fix and marks the result as
            // an error.
            if(gdLocation.getLatitude() == Double.MIN_VALUE || gdLocation.getLongitude() == Double.MIN_VALUE){
                this.state = 2;
            }else {
                this.state = 0;
                this.data = new LocationDataBean().copy(gdLocation);
            }
        } else {
            this.state = 2;
        }
        this.stateCode = errorCode;
        return this;
    }

    public LocationOutterBean copy(BDLocation bdLocation, boolean locationSuccess, int errorCode) {
        if (locationSuccess) {
            if(bdLocation.getLatitude() == Double.MIN_VALUE || bdLocation.getLongitude() == Double.MIN_VALUE){
                this.state = 2;
            }else {
                this.state = 0;
                this.data = new LocationDataBean().copy(bdLocation);
            }
        } else {
            this.state = 2;
        }
        this.stateCode = errorCode;
        return this;
    }

    public LocationOutterBean copy(BDLocation location) {
        boolean isCheckLocationCode = true;
        // A null location only sets state 2; stateCode and resultType keep their earlier values.
        if (location == null) {
            this.setSuccess(false);
        } else {
            this.stateCode = location.getLocType();
            this.resultType = 0;
            // data is filled even for failing codes, so a failed result can still carry a
            // coordinate.
            this.data = new LocationDataBean().copy(location);
            // 这些百度定位码表示定位失败
            switch (this.stateCode) {
                case 62:
                case 63:
                case 0:
                case 67:
                case 505:
                case 162:
                case 167:
                    isCheckLocationCode = false;
            }
            // Example: locType 62 gives failure even with a coordinate present; any unlisted code
            // gives success only when a coordinate was copied.
            this.setSuccess(isCheckLocationCode && this.data.hasCoordinate());
        }
        return this;
    }

    public LocationOutterBean copy(AMapLocation location) {
        if (location == null) {
            this.setSuccess(false);
        } else {
            this.stateCode = location.getErrorCode();
            this.resultType = 1;
            this.data = new LocationDataBean().copy(location);
            // AMap success needs errorCode 0 and a coordinate; any other code is a failure.
            this.setSuccess(this.stateCode == 0 && this.data.hasCoordinate());
        }
        return this;
    }

    public LocationOutterBean setSuccess(boolean success) {
        this.state = success ? 0 : 2;
        return this;
    }

    public LocationOutterBean setTimeout(boolean timeout) {
        this.isTimeout = timeout;
        return this;
    }

    public boolean isSuccess() {
        return this.state == 0;
    }

    public boolean isBDResult() {
        return this.resultType == 0;
    }

    public boolean isGDResult() {
        return this.resultType == 1;
    }

    public boolean hasCoordinate() {
        return this.data != null && this.data.hasCoordinate();
    }

    public boolean hasCountry() {
        return this.data != null && this.data.hasCountry();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // isTimeout is not part of this text.
        stringBuilder.append("LocationOutterBean#").append(this.hashCode());
        stringBuilder.append("[state=").append(this.state);
        stringBuilder.append(",stateCode=").append(this.stateCode);
        stringBuilder.append(",resultType=").append(this.resultType);
        stringBuilder.append(",data=").append(this.data).append("]");
        return stringBuilder.toString();
    }

}
