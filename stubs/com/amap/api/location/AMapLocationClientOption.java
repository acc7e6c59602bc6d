/* Stand-in for the AMap (Gaode) location SDK (vendor jar/.so, not on Maven Central): called members only. */
package com.amap.api.location;

/** What a location request asks for; the stand-in's client reads needAddress. */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationPurpose { SignIn, Transport, Sport }

    boolean needAddress = true;
    boolean onceLocation;
    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    AMapLocationPurpose purpose;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public void setLocationPurpose(AMapLocationPurpose purpose) {
        this.purpose = purpose;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AMapLocationClientOption)) {
            return false;
        }
        AMapLocationClientOption other = (AMapLocationClientOption) o;
        return needAddress == other.needAddress && locationMode == other.locationMode && purpose == other.purpose;
    }

    @Override
    public int hashCode() {
        return (needAddress ? 1 : 0) * 31 + locationMode.hashCode();
    }
}
