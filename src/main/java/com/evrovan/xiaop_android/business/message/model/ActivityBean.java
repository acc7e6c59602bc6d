/*
 * Holds an activity record that travels as Base64-wrapped JSON: getActivityBean decodes the Base64
 * and parses the JSON with Gson, and encode reverses both steps.
 */
package com.evrovan.xiaop_android.business.message.model;

import android.util.Base64;

import com.google.gson.Gson;

public class ActivityBean {
    public int actId;
    public String actCode;
    public String descs;
    public int count;

    /**
     * Returns defaultValue when base64 is null, is not valid Base64 or is not valid JSON, or when
     * Gson yields null; any exception is swallowed.
     */
    public static ActivityBean getActivityBean(String base64, ActivityBean defaultValue) {
        ActivityBean bean = defaultValue;
        try {
            byte[] encodeByte = Base64.decode(base64.getBytes(), Base64.DEFAULT);
            Gson gson = new Gson();
            ActivityBean obj = gson.fromJson(new String(encodeByte), ActivityBean.class);
            if (obj != null) {
                bean = obj;
            }
        } catch (Exception e) {
        }
        return bean;
    }

    public String encode() {
        Gson gson = new Gson();
        String content = gson.toJson(this);
        // Base64.DEFAULT output can contain line breaks, and decoding with DEFAULT accepts them.
        return Base64.encodeToString(content.getBytes(), Base64.DEFAULT);
    }

    public ActivityBean(){

    }

    public ActivityBean(int actId, String actCode, String descs, int count) {
        this.actId = actId;
        this.actCode = actCode;
        this.descs = descs;
        this.count = count;
    }
}
