/*
 * Subscription account card (name and id) carried as Base64-encoded JSON; decode and encode
 * convert between the two forms.
 */
package com.evrovan.xiaop_android.business.message.model;

import android.util.Base64;

import com.google.gson.Gson;

/**
 * 订阅号名片
 */

public class PubNoCardBean {
    private String pubname;
    private String pubid;

    /**
     * Any failure, including null content or malformed Base64 or JSON, yields an empty bean
     * instead of an exception.
     */
    public static PubNoCardBean decode(String content){
        PubNoCardBean bean = null;
        try {
            String target = new String(Base64.decode(content.getBytes(), Base64.DEFAULT));
            bean =  new Gson().fromJson(target,PubNoCardBean.class);
        }catch (Exception e){
            e.printStackTrace();
            bean = new PubNoCardBean();
        }
        return bean;
    }

    /**
     * Base64.DEFAULT inserts line breaks in the output; decode uses the same flag and accepts
     * them.
     */
    public String encode(){
        String target =  new Gson().toJson(this);
        return Base64.encodeToString(target.getBytes(),Base64.DEFAULT);
    }



    public String getPubid() {
        return pubid;
    }

    public void setPubid(String pubid) {
        this.pubid = pubid;
    }

    public String getPubname() {
        return pubname;
    }

    public void setPubname(String pubname) {
        this.pubname = pubname;
    }
}
