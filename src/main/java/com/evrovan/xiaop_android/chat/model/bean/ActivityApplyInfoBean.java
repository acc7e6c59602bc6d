package com.evrovan.xiaop_android.chat.model.bean;

/**
 * Answer of /moa/events/add: the new sign-up activity of a group.
 */
public class ActivityApplyInfoBean {
    public int actId;
    public String actCode;
    public String actDesc;
    public int limitNo;
}
