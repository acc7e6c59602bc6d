/*
 * Lists the user's group chats and opens one on tap. onViewCreated fetches the groups from
 * XiaopServiceWrapper, wraps each GroupDetailBean in a GroupData row and swaps the result into the
 * adapter on the main thread. A tap asks TopicUtils.checkTopic for the group's topic and opens
 * either the chat or an info page. A TopicActiveExitEvent removes the matching row.
 */
package com.evrovan.xiaop_android.business.contacts.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.loader.GroupLoader;
import com.evrovan.xiaop_android.business.contacts.model.adapter.ContactDataAdapter;
import com.evrovan.xiaop_android.business.contacts.model.bean.GroupData;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactLoader;
import com.evrovan.xiaop_android.business.message.controller.ServiceNoInfoFragment;
import com.evrovan.xiaop_android.business.message.event.TopicActiveExitEvent;
import com.evrovan.xiaop_android.business.message.model.GroupDetailBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.topic.TopicUtils;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

@Init(
        id = R.layout.fragment_mygroup,
        eventBusType = Init.EventType.WHOLE
)
public class MyGroupListFragment extends ToolbarFragment implements ContactDataAdapter.ItemClickListener {


    @BindView(R.id.myGroupListView)
    RecyclerView myGroupListView;
    ContactDataAdapter contactDataAdapter;
    protected ContactLoader mContactLoader;

    public static MyGroupListFragment newInstance() {
        MyGroupListFragment fragment = new MyGroupListFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContactLoader = new GroupLoader();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(0, "群聊", true);
        contactDataAdapter = new ContactDataAdapter(this);
        contactDataAdapter.setOnClickListener(this);
        myGroupListView.setHasFixedSize(true);
        myGroupListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myGroupListView.setAdapter(contactDataAdapter);

        // A failed request is reported and the list stays as it was.
        XiaopServiceWrapper.getDefault().getGroupList()
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        groupList -> {
                            try {
                                List<ContactData> tmplist = new LinkedList<>();
                                // A null result leaves the previous rows in place; otherwise the
                                // whole list is replaced, not merged.
                                if (groupList != null) {
                                    for (GroupDetailBean data : groupList) {
                                        GroupData groupData = new GroupData(data);
                                        tmplist.add(groupData);
                                    }
                                    contactDataAdapter.contactDataList = tmplist;
                                    contactDataAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                SogouPlus.onException(e);
                            }

                        },
                        throwable -> SogouPlus.onException(throwable));
    }

    @Override
    public void onItemClick(ContactData contactData, int pos) {
        // When a topic comes back, members go straight into the chat and non-members see
        // ServiceNoInfoFragment; a null topic ignores the tap.
        TopicUtils.checkTopic(contactData.getId(), contactData.getName(), (topic, isMember, e) -> {
            if (topic != null) {
                if (isMember) {
                    new ChatUtils.Launcher(_mActivity, topic).fire();
                } else {
                    startFragment(ServiceNoInfoFragment.newInstance(topic));
                }
            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicActiveExit(TopicActiveExitEvent event) {
        // Removes the first row whose getSid() equals the event's sid. For example, with rows for
        // sids a, b and c, an event for b removes index 1 and notifies only that position. A null
        // event, an empty sid, a null list or no match leaves the rows untouched.
        if (event == null || TextUtils.isEmpty(event.sid)) return;
        int size = contactDataAdapter.contactDataList == null ? 0 : contactDataAdapter.contactDataList.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            String sid = contactDataAdapter.contactDataList.get(i).getSid();
            if (TextUtils.equals(event.sid, sid)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            try {
                contactDataAdapter.contactDataList.remove(index);
                contactDataAdapter.notifyItemRemoved(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
