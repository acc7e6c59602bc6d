package com.evrovan.xiaop_android.business.happy.model.bean;

import android.util.Base64;

import com.google.gson.Gson;

/**
 * A Happy post forwarded into a chat (tp 28): the m is Base64 JSON of its code, text, first image,
 * type (1 = has a video) and the poster's presence.
 */
public class HappyFwdBean {
    private String code;
    private String text;
    private String img;
    private int type;
    private int presence;

    /**
     * Base64-decodes, then parses JSON. Any exception, including null content, gives an empty
     * bean.
     */
    public static HappyFwdBean decode(String content) {
        HappyFwdBean bean;
        try {
            bean = new Gson().fromJson(new String(Base64.decode(content.getBytes(), Base64.DEFAULT)), HappyFwdBean.class);
        } catch (Exception e) {
            bean = null;
        }
        return bean != null ? bean : new HappyFwdBean();
    }

    public String encode() {
        return Base64.encodeToString(new Gson().toJson(this).getBytes(), Base64.DEFAULT);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPresence(int presence) {
        this.presence = presence;
    }
}
