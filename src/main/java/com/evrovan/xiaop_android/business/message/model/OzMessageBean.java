/*
 * Extra message payload carried as JSON: a fallback title, Android message code, link, circle user
 * data, admin label, link ranges and a quoted message. It is parsed with a fallback default, and
 * its fields can be copied or cleared in place.
 */
package com.evrovan.xiaop_android.business.message.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OzMessageBean {
    /**
     * 其他不能识别的消息需要展示文字
     */
    public String msgTitle;

    /**
     * Android消息code
     */
    public String msgcode_android;

    /**
     * 消息对应的链接
     */
    public PubChatBean pubchat;

    /**
     * 用户自定义oz内容，多用于圈子
     */
    public String un;

    /**
     * un对应的用户的id
     */
    public List<String> to;

    /**
     * 消息提示标签:圈管标识,如:圈子1 或 苏打圈管'
     */
    public String isadmin;

    /**
     * 链接地址列表
     */
    public List<UrlRangeBean> contentRurl;

    /**
     * 回复带的引用消息
     */
    @SerializedName("quote")
    public MessageBean quote;

    /**
     * Falls back to defaultOZ when Gson throws or returns null.
     */
    public static OzMessageBean getOzMessageBean(String oz, OzMessageBean defaultOZ) {
        try {
            OzMessageBean ozMessageBean = new Gson().fromJson(oz, OzMessageBean.class);
            return ozMessageBean != null ? ozMessageBean : defaultOZ;
        } catch (Exception e) {
        }
        return defaultOZ;
    }

    /**
     * Copies six fields and leaves contentRurl and quote as they are; a null source changes
     * nothing. Returns this so calls can be chained.
     */
    public OzMessageBean copy(OzMessageBean ozMB) {
        if(ozMB != null) {
            this.msgcode_android = ozMB.msgcode_android;
            this.pubchat = ozMB.pubchat;
            this.un = ozMB.un;
            this.to = ozMB.to;
            this.msgTitle = ozMB.msgTitle;
            this.isadmin = ozMB.isadmin;
        }
        return this;
    }

    /**
     * Unlike copy, this clears all eight fields, including contentRurl and quote.
     */
    public void reset() {
        this.msgcode_android = null;
        this.pubchat = null;
        this.un = null;
        this.to = null;
        this.msgTitle = null;
        this.isadmin = null;
        this.contentRurl = null;
        this.quote = null;
    }

    public String getMsgcode_android() {
        return msgcode_android;
    }

    public void setMsgcode_android(String msgcode) {
        this.msgcode_android = msgcode;
    }

    public PubChatBean getPubchat() {
        return pubchat;
    }

    public void setIsadmin(String isadmin) {
        this.isadmin = isadmin;
    }

    public boolean hasContentRUrl() {
        return contentRurl != null && contentRurl.size() != 0;
    }
}
