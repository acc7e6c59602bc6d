package com.evrovan.xiaop_android.business.message.model;

import android.util.Base64;

import com.google.gson.Gson;

/**
 * 圈子名片: the m of an interest-group recommendation (tp 139), Base64 JSON.
 */
public class InterestCardBean {
    private String sid;
    private String name;
    private String descs;

    /**
     * Base64-decodes, then parses JSON. Any exception, including null content, gives an empty
     * bean.
     */
    public static InterestCardBean decode(String content) {
        InterestCardBean bean;
        try {
            String target = new String(Base64.decode(content.getBytes(), Base64.DEFAULT));
            bean = new Gson().fromJson(target, InterestCardBean.class);
        } catch (Exception e) {
            bean = null;
        }
        return bean != null ? bean : new InterestCardBean();
    }

    public String encode() {
        String target = new Gson().toJson(this);
        return Base64.encodeToString(target.getBytes(), Base64.DEFAULT);
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescs() {
        return descs;
    }

    public void setDescs(String descs) {
        this.descs = descs;
    }
}
