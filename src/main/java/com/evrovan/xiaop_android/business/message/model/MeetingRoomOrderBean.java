/*
 * Meeting room order change: an operate keyword plus its detail, parsed from JSON.
 */
package com.evrovan.xiaop_android.business.message.model;

import com.google.gson.Gson;

/**
 * 会议室订单变更
 */
public class MeetingRoomOrderBean {
    public String operate;
    public MeetingRoomOrderDetailBean data;

    /**
     * Gives defaultOZ when Gson throws or yields null; the exception is swallowed.
     */
    public static MeetingRoomOrderBean getOrderBean(String oz, MeetingRoomOrderBean defaultOZ) {
        try {
            MeetingRoomOrderBean rtnMessageBean = new Gson().fromJson(oz, MeetingRoomOrderBean.class);
            return rtnMessageBean != null ? rtnMessageBean : defaultOZ;
        } catch (Exception e) {
        }
        return defaultOZ;
    }

    /**
     * Case-insensitive; a null operate makes all three checks false.
     */
    public boolean isAdd() {
        return "add".equalsIgnoreCase(operate);
    }

    public boolean isDel() {
        return "del".equalsIgnoreCase(operate);
    }

    public boolean isUpdate() {
        return "update".equalsIgnoreCase(operate);
    }
}
