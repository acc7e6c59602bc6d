package com.evrovan.xiaop_android.business.mywork.model;

/**
 * One work item (to-do / done / draft) of the approvals list. serialNum is the paging key. applyTime may arrive as epoch ms or
 * as a formatted date; mobileStatus 2 means not supported on mobile.
 */
public class WorkItemBean {
    private int serialNum;
    private String title;
    private String processTypeName;
    private String applyTime;
    private long createTime;
    private long lastTime;
    private long firstTime;
    private int mobileStatus;
    private String mobileUrl;

    /**
     * Paging key: the next page starts after the last item's serial number.
     */
    public int getSerialNum() {
        return serialNum;
    }

    public String getTitle() {
        return title;
    }

    public String getProcessTypeName() {
        return processTypeName;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public int getMobileStatus() {
        return mobileStatus;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }
}
