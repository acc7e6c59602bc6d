/* Stand-in for the Baidu location SDK (vendor jar/.so, not on Maven Central): called members only. */
package com.baidu.location;

/** What a location request asks for; the stand-in keeps the values, its client reads coorType and scanSpan. */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    public enum BDLocationPurpose { SignIn, Sport, Transport }

    String coorType = "gcj02";
    int scanSpan;
    boolean isNeedAddress;
    LocationMode locationMode = LocationMode.Hight_Accuracy;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setLocationPurpose(BDLocationPurpose purpose) {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** A scan span under 1 s means one location per start(). */
    public boolean isOnceLocation() {
        return scanSpan < 1000;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean need) {
        isNeedAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIsNeedAltitude(boolean need) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setTimeOut(int timeOut) {
    }
}
