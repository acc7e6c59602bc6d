/*
 * Holds VoIP server settings read from JSON with Gson. getVoipBean returns the parsed bean, or the
 * caller's default when parsing throws or yields null, so callers get either the parsed bean or
 * their own fallback.
 */
package com.evrovan.xiaop_android.business.voip.model.bean;

import com.google.gson.Gson;

public class VoipBean {
    public String voiphost;
    public String voipport;
    public String voippwd;
    /**
     * JSON keys that are absent keep this "2", because Gson builds the bean through its
     * no-argument constructor.
     */
    public String extprefix = "2";
    public String voipno;

    public static VoipBean getVoipBean(String json, VoipBean defaultValue) {
        try {
            // fromJson returns null for null or empty input and throws on malformed JSON; both
            // cases fall back to defaultValue.
            VoipBean voipBean = new Gson().fromJson(json, VoipBean.class);
            if (voipBean != null) {
                defaultValue = voipBean;
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public String getVoiphost() {
        return voiphost;
    }

    public void setVoiphost(String voiphost) {
        this.voiphost = voiphost;
    }

    public String getVoipport() {
        return voipport;
    }

    public void setVoipport(String voipport) {
        this.voipport = voipport;
    }

    public String getVoippwd() {
        return voippwd;
    }

    public void setVoippwd(String voippwd) {
        this.voippwd = voippwd;
    }

    public String getExtprefix() {
        return extprefix;
    }

    public void setExtprefix(String extprefix) {
        this.extprefix = extprefix;
    }

    public String getVoipno() {
        return voipno;
    }

    public void setVoipno(String voipno) {
        this.voipno = voipno;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // hashCode is not overridden, so the number after '#' tells instances apart, not their
        // contents.
        builder.append("VoipBean").append("#").append(hashCode()) ;
        builder.append("[")
               .append("voiphost").append("=").append(voiphost).append(",")
               .append("voipport").append("=").append(voipport).append(",")
               .append("voippwd").append("=").append(voippwd).append(",")
               .append("voipno").append("=").append(voipno).append(",") 
               .append("extprefix").append("=").append(extprefix)
               .append("]");
        return builder.toString();
    }
}
