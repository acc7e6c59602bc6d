package com.evrovan.map.mobile.mapsdk.protocol.tinyurl.creater;

/**
 * Short-URL request for a navigation trace, with the device, user and navigation it belongs to.
 */
public class TinyTraceQueryParams extends TinyQueryParams {
    private static final long serialVersionUID = 1L;

    private final String deviceId;
    private final String userId;
    private final String ucNavigateId;

    public TinyTraceQueryParams(String type, String tinyRequest, String response, String fromurl, String tinyUrlPreFix,
            String deviceId, String userId, String ucNavigateId) {
        super(TinyContentType.NAVITRACE, type, tinyRequest, response, fromurl, tinyUrlPreFix);
        this.deviceId = deviceId;
        this.userId = userId;
        this.ucNavigateId = ucNavigateId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUcNavigateId() {
        return ucNavigateId;
    }
}
