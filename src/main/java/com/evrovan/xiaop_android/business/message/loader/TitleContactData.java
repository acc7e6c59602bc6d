package com.evrovan.xiaop_android.business.message.loader;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;

public class TitleContactData extends ContactData {
    private String title;

    public TitleContactData(String titleName) {
        title = titleName;
        customGroupTitle = title;
        isFixed = true;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public String getSid() {
        return null;
    }

    @Override
    public String getName() {
        return title;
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
        return "";
    }

    @Override
    public String getDepartment() {
        return "";
    }
}
