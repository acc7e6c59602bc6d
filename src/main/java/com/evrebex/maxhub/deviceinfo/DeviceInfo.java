/*
 * Holds five device description strings and prints them through toString; the OS name is set as a
 * String, while the other four setters decode byte arrays as UTF-8.
 */
package com.evrebex.maxhub.deviceinfo;

import java.io.UnsupportedEncodingException;

public class DeviceInfo {
    /**
     * Set directly, unlike the four fields below, which are decoded from bytes.
     */
    String mOsName;
    String mOsVersion;
    String mArch;
    String mDeviceName;
    String mUserName;

    @Override
    public String toString() {
        // A field that was never set prints as null, e.g. OsName='null'.
        return "DeviceInfo{" +
                "OsName='" + mOsName + '\'' +
                ", OsVersion='" + mOsVersion + '\'' +
                ", Arch='" + mArch + '\'' +
                ", DeviceName='" + mDeviceName + '\'' +
                ", Username='" + mUserName + '\'' +
                '}';
    }

    public String getOsName() {
        return mOsName;
    }

    public void setOsName(String osName) {
        this.mOsName = osName;
    }
    public String getOsVersion() {
        return mOsVersion;
    }

    public void setOsVersion(byte[] version) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch should not run; if
            // it did, the old value would remain. A null array throws from the String constructor.
            this.mOsVersion = new String(version, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getArch() {
        return mArch;
    }

    public void setArch(byte[] arch) {
        try {
            this.mArch = new String(arch, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(byte[] deviceName) {
        try {
            this.mDeviceName = new String(deviceName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    public String getUserName() {
        return mUserName;
    }

    public void setUserName(byte[]  username) {
        try {
            this.mUserName = new String(username, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
