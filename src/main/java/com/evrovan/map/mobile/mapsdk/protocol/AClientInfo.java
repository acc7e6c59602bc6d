package com.evrovan.map.mobile.mapsdk.protocol;

/**
 * Client and device facts the queries send along; ClientInfo fills them in.
 */
public abstract class AClientInfo {
    protected String uid;
    protected String ticket;
    protected String packageId;
    protected String userId;
    protected String deviceToken;

    public abstract String getDeviceFingerprint();
    public abstract String getDeviceId();
    public abstract String getUvid();
    public abstract String getPerformanceScore();
    public abstract String getMaxCpuFreq();
    public abstract String getCpuCount();
    public abstract String getTotalMemory();
    public abstract String getOsVersion();
    public abstract String getManufacturer();
    public abstract String getPackageId();
    public abstract String getAppVersionCode();
    public abstract String getAppVersionName();
    public abstract String getUid();
    public abstract String getModel();
    public abstract String getDensity();
    public abstract String getMnc();
    public abstract String getMcc();
    public abstract String getProductId();
    public abstract String getProductVersion();
    public abstract String getPlatform();
    public abstract String getAppKey();
    public abstract String getAppSecret();
    public abstract String getCityId();
    public abstract String getChannel();
    public abstract String getSdkVersion();
    public abstract String getTicket();
    public abstract String getDefaultVersion();
    public abstract String getProcessType();
    public abstract String getUserId();
    public abstract String getDeviceToken();
    public abstract String getProviderName();
}
