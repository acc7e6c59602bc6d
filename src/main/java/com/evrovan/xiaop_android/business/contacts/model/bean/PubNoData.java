/*
 * Adapts a PubNoInfoBean to ContactData, with the pubid as id, a null sid and description, and an
 * empty department. The pinyin comes from the bean, so these entries sort and group by it.
 */
package com.evrovan.xiaop_android.business.contacts.model.bean;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public class PubNoData extends ContactData {
    PubNoInfoBean mPubnoDetailBean;

    public PubNoData(PubNoInfoBean pubnoDetailBean) {
        mPubnoDetailBean = pubnoDetailBean;
    }

    @Override
    public String getId() {
        return mPubnoDetailBean.getPubid();
    }

    @Override
    public String getSid() {
        return null;
    }


    @Override
    public String getName() {
        return mPubnoDetailBean.getName();
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getAvatarUrl() {
        // Builds the avatar URL from the pubid with the fixed parameter "3", without any topic
        // lookup.
        return XiaopUtils.getTopicAvatarUrl(mPubnoDetailBean.getPubid(), "3");
    }

    @Override
    public String getPinyin() {
        return mPubnoDetailBean.getPy();
    }

    @Override
    public String getDepartment() { return "";
    }
}
