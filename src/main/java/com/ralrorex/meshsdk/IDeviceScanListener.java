package com.ralrorex.meshsdk;

public interface IDeviceScanListener {
    void onDeviceScan(MeshDeviceInfo meshDeviceInfo);

    void onDeviceUpdate(MeshDeviceInfo meshDeviceInfo);
}
