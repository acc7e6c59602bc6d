package com.evrovan.push.sdk.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 推送注册信息：通道、通道的 appId/appKey、注册 id 与设备信息，随注册广播交给应用
 */
public class RegisterInfo implements Serializable {
    public String appId;
    public String appKey;
    public String masterSecret;
    public String deviceId;
    public String channel;
    public String ptype;
    public String descs;
    public String registerId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RegisterInfo)) {
            return false;
        }
        RegisterInfo other = (RegisterInfo) o;
        return TextUtils.equals(appId, other.appId) && TextUtils.equals(appKey, other.appKey)
                && TextUtils.equals(masterSecret, other.masterSecret) && TextUtils.equals(deviceId, other.deviceId)
                && TextUtils.equals(channel, other.channel) && TextUtils.equals(ptype, other.ptype)
                && TextUtils.equals(descs, other.descs) && TextUtils.equals(registerId, other.registerId);
    }

    @Override
    public int hashCode() {
        return (channel + ":" + registerId).hashCode();
    }
}
