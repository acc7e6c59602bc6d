/*
 * Holds a call-log entry: direction and status codes, display names, timestamp and duration.
 * equals and hashCode use only ts and code, so two entries with the same timestamp and code count
 * as one in sets and maps, whatever their other fields hold.
 */
package com.evrovan.xiaop_android.business.voip.model.bean;

import android.text.TextUtils;

import com.evrovan.util.basic.Objects;

public class RecentCallBean {

    public String uid;
    public String code;
    public int direct;
    public int status;
    public long ts;
    public String name;
    public String number;
    public String contactName;
    public String belong;
    public String deptPath;
    public int duration;

    /**
     * direct 0 means incoming and 1 outgoing; any other value answers false to both.
     */
    public boolean isDialIn() {
        return direct == 0;
    }

    public boolean isDialOut() {
        return direct == 1;
    }

    /**
     * status 0 means missed and 1 accepted; any other value answers false to both.
     */
    public boolean isMissCall() {
        return status == 0;
    }

    public boolean isAcceptCall() {
        return status == 1;
    }

    /**
     * Prefers contactName and falls back to name when contactName is null or empty.
     */
    public String getShowName() {
        return TextUtils.isEmpty(contactName) ? name : contactName;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit ts into an int; a null code leaves the hash built from ts alone.
        int hashCode = 31 + (int) (ts ^ (ts >>> 32));
        if(code != null) {
            hashCode = 31 * hashCode + code.hashCode();
        }
        return hashCode;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof RecentCallBean) {
            RecentCallBean value = (RecentCallBean) object;
            result = (this.ts == value.ts) && Objects.equals(this.code, value.code);
        }
        return result;
    }
}
