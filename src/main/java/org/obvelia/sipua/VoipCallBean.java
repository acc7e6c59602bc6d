/*
 * Describes a VoIP call or registration notice that can be built from JSON by getVoipCallBean,
 * where Gson fills the fields by matching their names to JSON keys. The type string decides which
 * of the is* checks holds, and isSameByDisconnect decides whether a disconnect notice refers to
 * the call this bean holds.
 */
package org.obvelia.sipua;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class VoipCallBean implements Serializable {
    public String voipuuid;
    public String voipcallId;
    public String voipname;
    public String voipnumber;
    public String voipfsip;
    public String type;     //hangup,incoming,register,unregister

    /**
     * Falls back to def both when Gson throws on malformed JSON and when it yields null, as it
     * does for null or empty input, so this returns null only if def is null.
     */
    public static VoipCallBean getVoipCallBean(String json, VoipCallBean def) {
        try {
            VoipCallBean bean = new Gson().fromJson(json, VoipCallBean.class);
            if (bean != null) {
                return bean;
            }
        } catch (Exception e) {
        }
        return def;
    }

    public VoipCallBean() {}

    public VoipCallBean(String callId) {
        this.voipcallId = callId;
    }

    public String getVoipuuid() {
        return voipuuid;
    }

    public void setVoipuuid(String voipuuid) {
        this.voipuuid = voipuuid;
    }

    public String getVoipname() {
        return voipname;
    }

    public void setVoipname(String voipname) {
        this.voipname = voipname;
    }

    public String getVoipnumber() {
        return voipnumber;
    }

    public void setVoipnumber(String voipnumber) {
        this.voipnumber = voipnumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVoipcallId() {
        return voipcallId;
    }

    public void setVoipcallId(String voipcallId) {
        this.voipcallId = voipcallId;
    }

    /**
     * The literal comes first, so a null type gives false rather than throwing.
     */
    public boolean isIncoming() {
        return "incoming".equalsIgnoreCase(type);
    }

    public boolean isHangup() {
        return "hangup".equalsIgnoreCase(type);
    }

    public boolean isRegister() {
        return "register".equalsIgnoreCase(type);
    }

    public boolean isUnregister() {
        return "unregister".equalsIgnoreCase(type);
    }

    /**
     * A non-empty voipcallId in callInfo decides alone; otherwise a match on uuid or number is
     * enough, and TextUtils.equals counts two nulls as equal. Example: a callInfo with no callId
     * and voipnumber "ringtimeout" matches any bean.
     */
    public boolean isSameByDisconnect(VoipCallBean callInfo) {
        if (callInfo != null) {
            if (TextUtils.isEmpty(callInfo.voipcallId)) {

                if (TextUtils.equals(callInfo.voipuuid, voipuuid) || TextUtils.equals(callInfo.voipnumber, voipnumber) || "ringtimeout".equalsIgnoreCase(callInfo.voipnumber)) {
                    return true;
                }
            } else {
                return callInfo.voipcallId.equals(voipcallId);
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The identity hash code, since hashCode is not overridden here, tells instances apart in
        // logs.
        builder.append(VoipCallBean.class.getSimpleName()).append('#').append(hashCode());
        builder.append('[');
        builder.append("voipuuid=").append(voipuuid);
        builder.append(",voipcallId=").append(voipcallId);
        builder.append(",voipname=").append(voipname);
        builder.append(",voipnumber=").append(voipnumber);
        builder.append(",type=").append(type);
        builder.append(']');
        return builder.toString();
    }
}
