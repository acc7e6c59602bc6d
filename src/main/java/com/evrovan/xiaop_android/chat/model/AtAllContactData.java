package com.evrovan.xiaop_android.chat.model;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;

/**
 * "@所有人" entry at the top of a group's member list; count is the number of members.
 */
public class AtAllContactData extends ContactData {
    public static final String AT_ALL_ID = "all";

    private final String sid;
    public final int count;

    public AtAllContactData(String sid, int count) {
        this.sid = sid;
        this.count = count;
        this.isFixed = true;
        this.noHeadIcon = true;
    }

    @Override
    public String getId() {
        return AT_ALL_ID;
    }

    @Override
    public String getSid() {
        return sid;
    }

    @Override
    public String getName() {
        return "所有人";
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    @Override
    public String getPinyin() {
        return "suoyouren";
    }

    @Override
    public String getDepartment() {
        return null;
    }

    @Override
    public int getCount() {
        return count;
    }
}
