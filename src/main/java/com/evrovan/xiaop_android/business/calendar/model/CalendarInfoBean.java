package com.evrovan.xiaop_android.business.calendar.model;

/**
 * 日程提醒项 (remind 列表): type 0 普通待办, 1 会议; status 0 未完成, 1 已完成 (9 为本地"查看更多"行)
 */
public class CalendarInfoBean {
    private int id;
    private int type;
    private int status;
    private long remindts;
    private String descs;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getRemindts() {
        return remindts;
    }

    public String getDescs() {
        return descs;
    }
}
