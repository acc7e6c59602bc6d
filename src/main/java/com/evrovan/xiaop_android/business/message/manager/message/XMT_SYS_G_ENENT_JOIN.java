/*
 * Activity sign-up notice that is not counted as unread; the conversation list shows its message
 * text, or an empty string when no message is held.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import com.evrovan.xiaop_android.business.model.dao.entity.Message;

/**
 * 活动报名
 */

public class XMT_SYS_G_ENENT_JOIN extends MessageNotCountInUnRead {

    public XMT_SYS_G_ENENT_JOIN(Message message) {
        mMessage = message;
    }

  
    @Override
    public String getDescInTopic() {
        return mMessage != null ? mMessage.getM() : "";
    }
    
}
