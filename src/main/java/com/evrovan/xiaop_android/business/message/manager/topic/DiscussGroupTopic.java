/*
 * Handles discussion group conversations, whose sids begin with "t-". It offers add and, for the
 * owner only, remove member operations, and both use the same result callback. A request code of
 * 999 or 888 set before the selector opens tells the callback whether the returned ids should be
 * added to the group or removed from it. After either server call succeeds, a refresh event for
 * the group page is posted.
 */
package com.evrovan.xiaop_android.business.message.manager.topic;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.controller.GroupContactSelectFragment;
import com.evrovan.xiaop_android.business.message.controller.LocalContactSelectFragment;
import com.evrovan.xiaop_android.business.message.controller.ModifyGroupNameFragment;
import com.evrovan.xiaop_android.business.message.loader.BuddyContactData;
import com.evrovan.xiaop_android.business.message.loader.GroupContactLoader;
import com.evrovan.xiaop_android.business.message.loader.OperationContactData;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.BuddyInGroup;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.TopicDetail;
import com.evrovan.xiaop_android.chat.event.GroupManagePageRefreshEvent;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class DiscussGroupTopic extends GroupTopic implements BaseFragment.IFragmentResultCallBack {

    /**
     * Set to 999 (add) or 888 (remove) before a selector opens; onResultCallBack uses the code it
     * receives to pick the matching server call.
     */
    private int request_code;

    public DiscussGroupTopic(Topic topic) {
        mTopic = topic;
    }

    public static boolean checkCondition(String sid) {
        // Matches a non-null sid beginning with "t-", for example "t-7".
        return (sid != null && sid.length() > 0) && sid.startsWith("t-");
    }

    @Override
    public int getTopicType() {
        return 5;
    }

    @Override
    public String getSParameter() {
        return "11";
    }

    @Override
    public void dealMessage(BaseMessage message) {

    }

    @Override
    public List<ContactData> getConversationUserOperation() {
        List<ContactData> contactDatas = new LinkedList<>();
        // "plus" is always offered. "minus" is added only when the locally stored topic detail
        // exists and its owner is the current user.
        final TopicDetail topicDetail = TopicDetail.getSingleTopicDetailBySid(mTopic.getSid());
        OperationContactData operationContactData = new OperationContactData("plus", "", R.drawable.add_member);
        contactDatas.add(operationContactData);
        if (topicDetail != null && GlobalVars.isMySelf(topicDetail.getOwner())) {
            operationContactData = new OperationContactData("minus", "", R.drawable.del_member);
            contactDatas.add(operationContactData);
        }
        return contactDatas;
    }

    @Override
    public void onConversationUserOperationClick(ContactData contactData) {
        if ("plus".equalsIgnoreCase(contactData.getId())) {
            request_code = 999;
            List<ContactData> selectData = new LinkedList<>();
            // The existing members are shown but locked, so the selector returns only the newly
            // chosen contacts.
            List<BuddyInGroup> buddyInGroupList = BuddyInGroup.getBuddyInGroupBySid(mTopic.getSid());
            if (buddyInGroupList != null) {
                for (BuddyInGroup buddyInGroup : buddyInGroupList) {
                    BuddyContactData buddyContactData = new BuddyContactData(buddyInGroup);
                    buddyContactData.setCanSelect(false);
                    selectData.add(buddyContactData);
                }
            }

            LocalContactSelectFragment selectFragment = LocalContactSelectFragment.newInstance(selectData);
            mFragment.startForResult(selectFragment, request_code, this);
        } else if ("minus".equalsIgnoreCase(contactData.getId())) {
            request_code = 888;
            GroupContactLoader groupContactLoader = new GroupContactLoader(mTopic.getSid());
            // The remove selector lists members loaded from the group's sid.
            GroupContactSelectFragment selectFragment = GroupContactSelectFragment.newInstance(groupContactLoader, true, false, true);
            mFragment.startForResult(selectFragment, request_code, this);
        } else {
            // Any id other than "plus" or "minus", compared ignoring case, is handled by
            // GroupTopic.
            super.onConversationUserOperationClick(contactData);
        }
    }

    @Override
    public RecyclerView.ViewHolder getConversationManagerHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_group_invite, parent, false);
        return new DiscussGroupFootViewHolder(view);
    }

    @Override
    public void onResultCallBack(int requestCode, int resultCode, Bundle data) {
        if (resultCode != -1) {
            return;
        }
        final ArrayList<ContactData> contacts = (ArrayList<ContactData>) data.getSerializable("select_result");
        // A null or empty selection does nothing, so the server is never called with an empty
        // member list.
        if (contacts == null || contacts.size() == 0) {
            return;
        }
        // Only the contact ids are sent to the server.
        List<String> memeberList = new LinkedList<>();
        for (ContactData contactData : contacts) {
            memeberList.add(contactData.getId());
        }
        final String sid = mTopic.getSid();
        if (requestCode == 999) {
            Topic topic = Topic.getSingleTopicBySid(sid);
            // Adding requires the topic to exist locally and the user not to have been kicked out;
            // otherwise a message saying the user may not add contacts is shown.
            if (topic != null && !topic.isKickOut()) {
                mFragment.showLoading();
                XiaopServiceWrapper.getDefault().addMemberToGroup(sid, memeberList, 2)
                        .compose(XiaopServiceWrapper.transformWithoutError())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(buddyInGroupBeanList -> {
                            mFragment.hideLoading();
                            // The refresh event is posted on the main thread after the server
                            // accepts the change; errors are reported and only hide the loading
                            // indicator.
                            EventBus.getDefault().post(new GroupManagePageRefreshEvent(sid, true));
                        }, throwable -> {
                            SogouPlus.onException(throwable);
                            mFragment.hideLoading();
                        });
            } else {
                mFragment.showMessage("您无权添加联系人");
            }
        } else if (requestCode == 888) {
            mFragment.showLoading();
            XiaopServiceWrapper.getDefault().removeMemberFromGroup(sid, memeberList)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(buddyInGroupBeanList -> {
                        mFragment.hideLoading();
                        EventBus.getDefault().post(new GroupManagePageRefreshEvent(sid, true));
                    }, throwable -> {
                        SogouPlus.onException(throwable);
                        mFragment.hideLoading();
                    });
        }

    }

    protected class DiscussGroupFootViewHolder extends GroupFootViewHolder {

        public DiscussGroupFootViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int position) {
            super.bindView(position);
            // Unlike the department footer, a discussion group shows the delete/exit button.
            deleteExitBtn.setVisibility(View.VISIBLE);
        }

        @OnClick(R.id.groupNameLayout)
        public void onGroupNameLayoutClick() {
            // Opens the rename page with the current sid and title.
            mFragment.startFragment(ModifyGroupNameFragment.newInstance(mTopic.getSid(), mTopic.getTitle()));
        }
    }
}
