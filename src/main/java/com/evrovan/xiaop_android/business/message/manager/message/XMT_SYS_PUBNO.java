package com.evrovan.xiaop_android.business.message.manager.message;

import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

/**
 * 公众号消息 (tp 124): picks the card class from the oz's pubchat.type. The card classes report
 * view type 9999 + pubchat.type; a message without a known type shows as text.
 */
public final class XMT_SYS_PUBNO {
    public static final int TYPE_TXT = 0;
    public static final int TYPE_MIMG = 1;
    public static final int TYPE_LINK = 3;
    public static final int TYPE_SIGNIN = 4;
    public static final int TYPE_SIGNOUT = 5;
    public static final int TYPE_ACTIVITY = 6;
    public static final int TYPE_NOTIFY = 7;
    public static final int TYPE_HTML = 8;
    public static final int TYPE_IMG = 9;
    public static final int TYPE_ONLY_IMG = 15;

    private XMT_SYS_PUBNO() {
    }

    public static XMT_SYS_PUBNO_BASE getMessage(Message message) {
        // The text card parses the oz the same way every card does (raw or Base64 JSON).
        XMT_SYS_PUBNO_BASE txt = new XMT_SYS_PUBNO_TXT(message);
        OzMessageBean oz = txt.ozMessageBean;
        int type = (oz == null || oz.getPubchat() == null) ? TYPE_TXT : oz.getPubchat().getType();
        switch (type) {
            case TYPE_MIMG:
                return new XMT_SYS_PUBNO_MIMG(message);
            case TYPE_LINK:
                return new XMT_SYS_PUBNO_MSG_LINK(message);
            case TYPE_SIGNIN:
                return new XMT_SYS_PUBNO_MSG_SIGNIN(message);
            case TYPE_SIGNOUT:
                return new XMT_SYS_PUBNO_MSG_SIGNOUT(message);
            case TYPE_ACTIVITY:
                return new XMT_SYS_PUBNO_MSG_ACTIVITY(message);
            case TYPE_NOTIFY:
                return new XMT_SYS_PUBNO_NOTIFY(message);
            case TYPE_HTML:
                return new XMT_SYS_PUBNO_MSG_HTML(message);
            case TYPE_IMG:
                return new XMT_SYS_PUBNO_IMG(message);
            case TYPE_ONLY_IMG:
                return new XMT_SYS_PUBNO_ONLY_IMG(message);
            default:
                return txt;
        }
    }
}
