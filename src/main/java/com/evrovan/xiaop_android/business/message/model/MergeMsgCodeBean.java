package com.evrovan.xiaop_android.business.message.model;

/**
 * Answer of /mxpc/msgs/record/new: the code under which the server keeps a merged chat record.
 */
public class MergeMsgCodeBean {
    private String code;

    public String getCode() {
        return code;
    }
}
