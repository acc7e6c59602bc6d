package com.ralrorex.meshsdk;

public interface IMeshResponseListener {
    /**
     * @param code  MeshConstants.MESH_SUCCESS or an error code
     * @param appId the appData handed to the request
     * @param data  serial number (hex) of the device that answered, or null
     */
    void onResponse(int code, String appId, String data);
}
