package com.evrovan.xiaop_android.business.message.manager.message;

import com.evrovan.xiaop_android.business.model.dao.entity.Message;

/**
 * 清除未读 (tp 101): the conversation was read on another client; its unread messages are marked
 * read here too, the same as a read notice.
 */
public class XMT_SYS_CLEANREAD extends XMT_MSG_READ {

    public XMT_SYS_CLEANREAD(Message message) {
        super(message);
    }
}
