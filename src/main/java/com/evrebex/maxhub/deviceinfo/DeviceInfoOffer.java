/*
 * Wraps a native service loaded from the device_info_android library: the base-class hooks create
 * and release the native handle, and device data and properties are read or written through native
 * calls.
 */
package com.evrebex.maxhub.deviceinfo;

import com.evrebex.maxhub.crcp.Service;

public class DeviceInfoOffer extends Service {

    static {
        System.loadLibrary("device_info_android");
    }

    @Override
    protected long createNativeInstance(Object... args) {
        // The arguments are ignored; the handle comes from createJni.
        return createJni();
    }

    @Override
    protected void releaseNativeInstance() {
        releaseJni();
    }

    public DeviceInfo getDeviceInfo(String prefer) {
        return getDeviceInfoJni(prefer);
    }

    private native long createJni();

    private native void releaseJni();

    private native DeviceInfo getDeviceInfoJni(String prefer);

    public native String getProperty(String type, String property);

    public native void setProperty(String type, String property);
    public native void setVersion(String version);
}
