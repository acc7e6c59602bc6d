package com.evrovan.xiaop_android.chat.model;

import android.text.TextUtils;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;

/**
 * A group member in the chat's member list, searchable by name or pinyin.
 */
public class GroupMemberContactData extends ContactData {
    public final ContactData contactData;

    public GroupMemberContactData(ContactData contactData) {
        this.contactData = contactData;
    }

    /**
     * True for an empty key, or when the name or pinyin holds it (case ignored).
     */
    public boolean isMatch(String key) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        String lower = key.toLowerCase();
        String name = getName();
        String pinyin = getPinyin();
        return (name != null && name.toLowerCase().contains(lower))
                || (pinyin != null && pinyin.toLowerCase().contains(lower));
    }

    @Override
    public String getId() {
        return contactData.getId();
    }

    @Override
    public String getSid() {
        return contactData.getSid();
    }

    @Override
    public String getName() {
        return contactData.getName();
    }

    @Override
    public String getDesc() {
        return contactData.getDesc();
    }

    @Override
    public String getAvatarUrl() {
        return contactData.getAvatarUrl();
    }

    @Override
    public String getPinyin() {
        return contactData.getPinyin();
    }

    @Override
    public String getDepartment() {
        return contactData.getDepartment();
    }
}
