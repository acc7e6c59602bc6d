/*
 * Describes a timed event with a type, a start and end time, and a JSON content string. ETYPE 128
 * marks a modify event, and its ECONTENT parses into Content.
 */
package com.evrovan.xiaop_android.business.happy.model.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

public class HappyEvent {
    public static final int HAPPY_EVENT_MODIFY = 128;
    public long ID;
    public String UID;
    public String DEPTID;
    public String DEPTNAME;
    public String ECODE;
    public int ETYPE;
    public long STS;
    public long ETS;
    public int STATUS;
    public String DESCS;
    public String ECONTENT;

    public Content getHappyModifyContent() {
        if (!TextUtils.isEmpty(ECONTENT)) {
            // A new Gson instance parses the content on each call; empty or null content returns
            // null without parsing.
            return new Gson().fromJson(ECONTENT, Content.class);
        } else {
            return null;
        }
    }

    public boolean isModifyType() {
        return ETYPE == HAPPY_EVENT_MODIFY;
    }

    public boolean isModifyAble(long serviceTime) {
        // Both ends are inclusive: with STS 100 and ETS 200, times 100 and 200 return true, while
        // 99 and 201 return false.
        return serviceTime >= STS && serviceTime <= ETS;
    }

    public static class Content {
        public String t1;
        public String t2;
        public String t3;
        public String t4;
    }
}
