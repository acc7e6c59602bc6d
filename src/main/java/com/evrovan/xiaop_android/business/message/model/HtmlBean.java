package com.evrovan.xiaop_android.business.message.model;

import android.util.Base64;

import com.google.gson.Gson;

/**
 * 链接卡片: the m of a link message (tp 12), Base64 JSON of url, title, summary and image.
 */
public class HtmlBean {
    private String url;
    private String title;
    private String summary;
    private String img;

    /**
     * Base64-decodes, then parses JSON. Any exception, including null content, gives an empty
     * bean.
     */
    public static HtmlBean decode(String content) {
        HtmlBean bean;
        try {
            String target = new String(Base64.decode(content.getBytes(), Base64.DEFAULT));
            bean = new Gson().fromJson(target, HtmlBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean != null ? bean : new HtmlBean();
    }

    public String encode() {
        String target = new Gson().toJson(this);
        return Base64.encodeToString(target.getBytes(), Base64.DEFAULT);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
