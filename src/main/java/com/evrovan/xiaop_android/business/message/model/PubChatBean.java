package com.evrovan.xiaop_android.business.message.model;

import java.util.List;

/**
 * pubchat part of a public-account message's oz: its card type, the message code, its content
 * (text, or an image's JSON) and its articles.
 */
public class PubChatBean {
    /** card type, see XMT_SYS_PUBNO */
    private int type;
    private String code;
    private String content;
    private List<MMSBean> mms;

    public int getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public List<MMSBean> getMms() {
        return mms;
    }
}
