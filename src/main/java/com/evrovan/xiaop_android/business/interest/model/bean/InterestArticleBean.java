package com.evrovan.xiaop_android.business.interest.model.bean;

import android.util.Base64;

import com.google.gson.Gson;

/**
 * An interest-group article shared into a chat or favourites (tp 138): the m is Base64 JSON of its
 * code, title, text, first image and type (1 = has a video).
 */
public class InterestArticleBean {
    private String code;
    private String title;
    private String text;
    private String img;
    private int type;

    /**
     * Base64-decodes, then parses JSON. Any exception, including null content, gives an empty
     * bean.
     */
    public static InterestArticleBean decode(String content) {
        InterestArticleBean bean;
        try {
            bean = new Gson().fromJson(new String(Base64.decode(content.getBytes(), Base64.DEFAULT)), InterestArticleBean.class);
        } catch (Exception e) {
            bean = null;
        }
        return bean != null ? bean : new InterestArticleBean();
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
}
