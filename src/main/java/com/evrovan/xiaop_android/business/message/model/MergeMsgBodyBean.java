package com.evrovan.xiaop_android.business.message.model;

import java.util.List;

/**
 * Body of a merged chat record: its messages in order.
 */
public class MergeMsgBodyBean {
    private List<MessageBean> msgs;

    public List<MessageBean> getMsgs() {
        return msgs;
    }
}
