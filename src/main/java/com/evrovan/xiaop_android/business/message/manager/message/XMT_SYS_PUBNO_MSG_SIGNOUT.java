package com.evrovan.xiaop_android.business.message.manager.message;

import com.evrovan.xiaop_android.business.model.dao.entity.Message;

/**
 * 签退卡片: the same card as the sign-in one, with the sign-out time.
 */
public class XMT_SYS_PUBNO_MSG_SIGNOUT extends XMT_SYS_PUBNO_MSG_SIGNIN {

    public XMT_SYS_PUBNO_MSG_SIGNOUT() {
    }

    public XMT_SYS_PUBNO_MSG_SIGNOUT(Message message) {
        super(message);
    }

    @Override
    public int getType() {
        return 10004;
    }
}
