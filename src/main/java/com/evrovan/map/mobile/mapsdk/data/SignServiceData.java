package com.evrovan.map.mobile.mapsdk.data;

import java.util.List;

/**
 * App id and key a tips request is signed with.
 */
public class SignServiceData {

    private String appId;
    private String appKey;
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
