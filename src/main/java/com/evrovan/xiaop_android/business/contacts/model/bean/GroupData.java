/*
 * Adapts a group's detail record to the ContactData contract so that groups can sit in contact
 * lists beside other entry kinds. An instance either builds a fresh GroupDetailBean from a search
 * result or wraps a bean it is given. The id and the sid both come from the bean's sid. The
 * description is always null, and pinyin and department are always empty strings.
 */
package com.evrovan.xiaop_android.business.contacts.model.bean;

import android.support.annotation.DrawableRes;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.model.GroupDetailBean;
import com.evrovan.xiaop_android.business.search.model.bean.SearchResultBean;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public class GroupData extends ContactData {
    GroupDetailBean mGroupDetailBean;

    /**
     * Copies the search result's code, name and description into a new bean. The stored
     * description is still never returned, because getDesc returns null.
     */
    public GroupData(SearchResultBean agroup) {
        mGroupDetailBean = new GroupDetailBean();
        mGroupDetailBean.setSid(agroup.ircode);
        mGroupDetailBean.setName(agroup.irname);
        mGroupDetailBean.setDescs(agroup.irdesc);
    }

    public GroupData(GroupDetailBean groupDetailBean) {
        mGroupDetailBean = groupDetailBean;
    }

    @Override
    public String getId() {
        return mGroupDetailBean.getSid();
    }

    @Override
    public String getSid() {
        return mGroupDetailBean.getSid();
    }

    @Override
    public String getName() {
        return mGroupDetailBean.getName();
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getAvatarUrl() {
        // The avatar URL uses the parameter of the topic that TopicManager finds for this sid.
        // When no topic is found, the literal "5" is passed instead.
        BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(getSid());
        return XiaopUtils.getTopicAvatarUrl(mGroupDetailBean.getSid(), baseTopic == null ? "5" : baseTopic.getSParameter());
    }

    @Override
    public String getPinyin() {
        // An empty pinyin makes ContactLoader.sortContactList put groups after every entry that
        // has a pinyin. It also makes getSectionTitle fall back to an empty string unless a custom
        // title is set.
        return "";
    }

    @Override
    public String getDepartment() {
        return "";
    }

    @Override
    @DrawableRes
    public int getPlaceHolderImage(){
        return R.drawable.head_group_default;
    }
}
