package com.evrovan.xiaop_android.business.message.model;

/**
 * Answer of /mxpc/msgs/record/get: a merged chat record by its code.
 */
public class MergeMsgContentBean {
    private String code;
    private MergeMsgBodyBean msgs;

    public MergeMsgBodyBean getMsgs() {
        return msgs;
    }
}
