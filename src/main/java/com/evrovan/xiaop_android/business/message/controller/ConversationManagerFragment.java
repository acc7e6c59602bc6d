/*
 * Shows the member list of one conversation in a RecyclerView and keeps the toolbar title and mute
 * label current. The topic arrives as JSON in the arguments and is replaced by its stored record
 * by sid. Once the view exists, loadContactData shows the single peer for a one-to-one chat, or
 * for a group chooses between the local member table and a server fetch. The server path replaces
 * the stored members, updates message nicknames and the topic, then fetches group detail for the
 * title before the adapter is filled on the main thread. EventBus handlers re-read the topic and
 * may reload the list.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BindPresenter;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.ContactListContract;
import com.evrovan.xiaop_android.business.contacts.ContactListPresenterImpl;
import com.evrovan.xiaop_android.business.contacts.event.UserInfoUpdateEvent;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.UserContactData;
import com.evrovan.xiaop_android.business.event.NewTopicReceivedEvent;
import com.evrovan.xiaop_android.business.event.TopicMuteChangeEvent;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.adapter.UserListAdapter;
import com.evrovan.xiaop_android.business.message.event.BuddyInGroupListUpdateEvent;
import com.evrovan.xiaop_android.business.message.event.TitleChangeEvent;
import com.evrovan.xiaop_android.business.message.event.TopicChangeEvent;
import com.evrovan.xiaop_android.business.message.event.TopicOutInEvent;
import com.evrovan.xiaop_android.business.message.loader.BuddyContactData;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ChatTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.BuddyInGroup;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.TopicDetail;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.chat.event.GroupManagePageRefreshEvent;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

@Init(eventBusType = Init.EventType.WHOLE, id = R.layout.fragment_conversation_invite)
public class ConversationManagerFragment extends ToolbarFragment {
    private static final String TAG = ConversationManagerFragment.class.getSimpleName();
    @BindView(R.id.messageList)
    RecyclerView messageList;
    @BindPresenter(impl = ContactListPresenterImpl.class)
    ContactListContract.ContactListPresenter mPrensenter;
    private UserListAdapter userListAdapter;
    /**
     * Current topic record. After onCreate the handlers update it in place via copy, so it stays
     * the same object that was handed to the adapter.
     */
    public Topic mTopic;
    /**
     * Uptime in ms of the last load that passed the throttle in loadContactData; -1 lets the first
     * call through.
     */
    private long lastUpdateTime = -1;

    /**
     * Passes the topic to the fragment as a JSON string under the "topic" argument key, which
     * onCreate reads back.
     */
    public static ConversationManagerFragment newInstance(Topic topic) {
        ConversationManagerFragment frag = new ConversationManagerFragment();
        Bundle      args = new Bundle();
        args.putString("topic", new Gson().toJson(topic));
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String topicJsonStr = (String) getArguments().get("topic");
        // Only the sid of the deserialized argument is used: the topic is then replaced with the
        // stored record for that sid, so the page starts from stored state.
        mTopic = new Gson().fromJson(topicJsonStr, Topic.class);
        mTopic = Topic.getSingleTopicBySid(mTopic.getSid());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter gets the topic and this fragment, and must exist before loadContactData adds
        // rows to it.
        userListAdapter = new UserListAdapter(mTopic, this);
        messageList.setAdapter(userListAdapter);
        messageList.setHasFixedSize(true);
        messageList.setLayoutManager(new LinearLayoutManager(getContext()));
        loadContactData();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Resizes the first left toolbar image to 11.38 by 13 dp and makes it visible;
        // onSupportVisible and the mute handlers later set its drawable or clear it with 0.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) toolbarLeftImgs[0].getLayoutParams();
        ll.width = ViewUtils.dpToPxInt(11.38f);
        ll.height = ViewUtils.dpToPxInt(13f);
        toolbarLeftImgs[0].setLayoutParams(ll);
        this.setLeftImgVisible(0,true);
        // Back navigation pops the stack back to ConversationFragment.
        mToolbar.setNavigationOnClickListener((view) -> popTo(ConversationFragment.class, false));
    }

    /**
     * Fills the list for the current topic. Calls less than one second apart are dropped: for
     * example, a call at uptime 5600 after one at 5000 returns at once, since 600 < 1000.
     */
    private void loadContactData() {
        // The check and the update of lastUpdateTime happen under the fragment's lock, so two
        // callers cannot both pass the throttle.
        synchronized (this) {
            long nowTime = SystemClock.uptimeMillis();
            if (nowTime - lastUpdateTime < 1 * 1000) {
                return;
            }
            lastUpdateTime = nowTime;
        }
        // A topic that resolves to neither ChatTopic nor GroupTopic leaves the list untouched.
        BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(mTopic);
        if (baseTopic instanceof ChatTopic) {
            User user = User.getSingleUserByUid(mTopic.getToUid());
            UserContactData data;
            // If the peer is not in the user table, the row is built from the uid and the topic
            // title instead.
            if (user == null) { //防止user为空导致程序崩溃
                data = new UserContactData(mTopic.getToUid(), mTopic.getTitle());
            } else {
                data = new UserContactData(user);
            }
            List<ContactData> contactDataList = new LinkedList<>();
            contactDataList.add(data);
            userListAdapter.addData(contactDataList);
            userListAdapter.notifyDataSetChanged();
            setTitle(0, mTopic.getTitle(), true);
        } else if (baseTopic instanceof GroupTopic) {
            TopicDetail topicDetail = TopicDetail.getSingleTopicDetailBySid(mTopic.getSid());
            // Goes to the server when still a member and either the topic is flagged as changed or
            // no group detail is stored. A kicked-out topic, or an unchanged one with stored
            // detail, reads the local table with the member-count check.
            if (!mTopic.isKickOut() && (!mTopic.getNoChange() || topicDetail == null)) {
                updateGroupMemberFromServer();
            } else {
                updateGroupMemberFromDB(topicDetail, true);
            }
        }
    }


    /**
     * Shows up to limitCount stored members, or switches to a server fetch when isMemberCheck is
     * set and the stored rows look incomplete; a null topicDetail is re-read by sid.
     */
    private void updateGroupMemberFromDB(TopicDetail topicDetail, boolean isMemberCheck) {
        String sid = mTopic.getSid();
        if (topicDetail == null) {
            topicDetail = TopicDetail.getSingleTopicDetailBySid(sid);
        }
        // With no stored detail the member count is 0, so any non-empty table below the cap fails
        // the count check.
        int                   mbct               = topicDetail == null ? 0 : topicDetail.getMbct();
        // Row cap is 40 when the adapter's mIconNum is 4, otherwise 50;
        // updateGroupMemberFromServer uses the same rule.
        int                   limitCount         = userListAdapter.mIconNum == 4 ? 40 : 50;
        List<BuddyInGroup>    buddyInGroupList   = BuddyInGroup.getBuddyInGroupBySidDescOwnerAscBuddyId(sid, limitCount);
        int                   buddySize          = buddyInGroupList.size();
        List<ContactData>     contactDataList    = new LinkedList<>();
        Log.d(TAG, "updateGroupMemberFromDB mbct=" + mbct + ",buddySize=" + buddySize + ",isMemberCheck=" + isMemberCheck);
        // Example with a cap of 50: 30 stored rows and an mbct of 32 trigger a server fetch, while
        // 30 rows and an mbct of 30 are shown. When the query returns a full 50 rows, the count is
        // not compared. The error path passes false so a failed fetch cannot loop back to the
        // server.
        if (isMemberCheck && buddySize < limitCount /*数据库中的成员少于显示的结果*/
                && mbct != buddySize) /*服务器返回的成员数不等于数据库中查询到的成员数*/ {
            updateGroupMemberFromServer();
        } else {
            for (BuddyInGroup buddyInGroup : buddyInGroupList) {
                contactDataList.add(new BuddyContactData(buddyInGroup));
            }
            // The title uses the stored member count mbct, not the number of rows shown.
            setTitle(0, "聊天信息(" + mbct + "人)", true);
            userListAdapter.addData(contactDataList);
            userListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches all group members, stores them and shows the first limitCount, then refreshes group
     * detail for the title. On error it falls back to the stored members without the count check.
     */
    private void updateGroupMemberFromServer() {
        showLoading();
        String sid = mTopic.getSid();
        List<ContactData> contactDataList = new LinkedList<>();
        XiaopServiceWrapper.getDefault().getGroupMemberList(sid, true, true,
                0, 10000)
                .compose(XiaopServiceWrapper.transformWithoutError()).flatMap(buddyInGroupBeanList -> {
            int limitCount = userListAdapter.mIconNum == 4 ? 40 : 50;
            // Sorts by member type descending, then by id ascending: type 2 comes before type 1,
            // and within a type id 3 comes before id 7. If sorting throws, the error is ignored
            // and server order is kept.
            try { //按成员类型降序、id升序排序
                Collections.sort(buddyInGroupBeanList, (buddyBean1, buddyBean2) -> {
                    int dis = buddyBean1.getMtype() - buddyBean2.getMtype();
                    if (dis != 0) {
                        return -dis;
                    } else {
                        return Long.compare(buddyBean1.getId(), buddyBean2.getId());
                    }
                });
            } catch (Throwable e) {
            }
            // Every member is stored and mapped from uid to name, but only the first limitCount go
            // into the displayed list.
            List<BuddyInGroup> willInsertList = new LinkedList<>();
            Map<String, String> userNameMap = new HashMap<>();
            for (int i = 0; i < buddyInGroupBeanList.size(); i++) {
                BuddyInGroup buddyInGroup = new BuddyInGroup(buddyInGroupBeanList.get(i));
                userNameMap.put(buddyInGroup.getUserId(), buddyInGroup.getName());
                willInsertList.add(buddyInGroup);
                if (i < limitCount) {
                    contactDataList.add(new BuddyContactData(buddyInGroup));
                }
            }
            // The stored members for this sid are deleted before the insert, so members no longer
            // returned drop out of the table.
            BuddyInGroup.removeBuddyInGroupBySid(sid);
            BuddyInGroup.addOrUpdateBuddyInGroup(willInsertList);
            //更新消息中的成员昵称
            MessageDBOperator.updateMsgNickName(sid, userNameMap);
            // Reloads the stored topic and marks it unchanged, so the next loadContactData reads
            // the table rather than the server, unless updateGroupTitle clears the flag again.
            mTopic.copy(Topic.getSingleTopicBySid(sid)).setNoChange(true);
            Topic.addOrUpdateTopic(mTopic);
            //修改TopicCache中的最后一条Message
            TopicCache.getInstance().forceUpdateLatestMsg(mTopic);
            //通知群成员列表已更新
            EventBus.getDefault().post(new BuddyInGroupListUpdateEvent());
            // Both events are posted from this upstream stage, before the switch to the main
            // thread below.
            EventBus.getDefault().post(new NewTopicReceivedEvent(sid));
            return Observable.just(contactDataList);
        }).flatMap(contactDataList1 -> updateGroupTitle(contactDataList1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listTopicDetailPair -> {
                    // Runs on the main thread; exceptions here are reported rather than reaching
                    // the error callback.
                    try {
                        hideLoading();
                        // With a detail, the title shows its member count and a "name(count)"
                        // TitleChangeEvent goes out; for example, name Team with 12 members gives
                        // "Team(12)". Without one, the count is the number of rows shown, which is
                        // capped at 40 or 50.
                        if (listTopicDetailPair.getRight() != null) {
                            TopicDetail topicDetailFromNetwork = listTopicDetailPair.getRight();
                            setTitle(0, "聊天信息(" + topicDetailFromNetwork.getMbct() + "人)", true);
                            StringBuffer sb = new StringBuffer();
                            sb.append(topicDetailFromNetwork.getName()).append("(");
                            sb.append(topicDetailFromNetwork.getMbct()).append(")");
                            EventBus.getDefault().post(new TitleChangeEvent(sb.toString(), topicDetailFromNetwork.getSid()));
                        } else {
                            setTitle(0, "聊天信息(" + listTopicDetailPair.getLeft().size() + "人)", true);
                        }
                        userListAdapter.addData(listTopicDetailPair.getLeft());
                        userListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, (e) -> {
                    // On any failure in the chain, the error text is toasted and the stored
                    // members are shown; false skips the count check so this cannot recurse into
                    // another server fetch.
                    ToastUtils.toast(String.valueOf(e));
                    hideLoading();
                    updateGroupMemberFromDB(null, false);
                    SogouPlus.onException(e);
                });
    }

    /**
     * Requests group detail since the stored lts (0 when none is stored) and pairs the member list
     * with the resulting detail. A null response yields the stored detail, which may itself be
     * null.
     */
    private Observable<Pair<List<ContactData>, TopicDetail>> updateGroupTitle(List<ContactData> list) {
        String sid = mTopic.getSid();
        TopicDetail detail = TopicDetail.getSingleTopicDetailBySid(sid);
        return XiaopServiceWrapper.getDefault().getGroupDetail(sid, detail == null ? 0L : detail.getLts())
                .compose(XiaopServiceWrapper.transformWithoutError())
                .flatMap(groupDetailBean -> {
                    if (groupDetailBean == null) {
                        return Observable.just(Pair.of(list, detail));
                    }
                    // Updates the stored topic's title, sets kick-out to the negation of ismb, and
                    // clears the unchanged flag when changeCount is positive so the next load goes
                    // to the server.
                    mTopic.copy(Topic.getSingleTopicBySid(sid)).setTitle(groupDetailBean.getName());
                    mTopic.setKickOut(!groupDetailBean.ismb());
                    if (groupDetailBean.getChangeCount() > 0) {
                        mTopic.setNoChange(false);
                    }
                    Topic.addOrUpdateTopic(mTopic);
                    // Merges the response into the stored detail, or into a new one, and stamps
                    // lts with the calibrated time for the next request.
                    TopicDetail topicDetail = (detail == null ? new TopicDetail() : detail)
                            .copyFullGroupDetail(groupDetailBean);
                    topicDetail.setLts(GlobalVars.getCalibrationTime());
                    TopicDetail.addOrUpdateTopicDetail(topicDetail);
                    return Observable.just(Pair.of(list, topicDetail));
                });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // A muted topic shows the label drawable; 0 clears the image.
        if(mTopic!=null){
            setLeftImg(0, mTopic.isMute() ? R.drawable.message_free_label : 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null if the view was never created.
        if (userListAdapter != null) {
            userListAdapter.unregisterAll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupManagePageRefresh(GroupManagePageRefreshEvent event) {
        // Acts only on events for this topic. It reloads the topic by sid, and a forced update
        // clears the unchanged flag and saves it so loadContactData fetches from the server unless
        // kicked out. The reload still passes through the one-second throttle.
        if (event.isSameTopic(mTopic)) {
            Log.d(TAG, "onGroupManagePageRefresh event=" + event);
            mTopic.copy(Topic.getSingleTopicBySid(event.sid));
            if (event.isForceUpdate) {
                mTopic.setNoChange(false);
                Topic.addOrUpdateTopic(mTopic);
            }
            userListAdapter.updateOperationList();
            loadContactData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicChange(TopicChangeEvent event) {
        // Handles only change type 2 for the same sid: the event's topic is copied in and the mute
        // label is refreshed.
        if (event.getChangeType() == 2 && mTopic != null && mTopic.isSameSID(event.topic.getSid())) {
            mTopic.copy(event.topic);
            setLeftImg(0, mTopic.isMute() ? R.drawable.message_free_label : 0);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicOutIn(TopicOutInEvent event) {
        if (mTopic != null && mTopic.isSameSID(event.sid)) {
            // Refreshes the topic from storage without reloading the list.
            mTopic.copy(Topic.getSingleTopicBySid(event.sid));
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicMuteChange(TopicMuteChangeEvent event){
        if(event.isSameTopic(mTopic)){
            mTopic.copy(Topic.getSingleTopicBySid(event.topic.getSid()));
            //手动设置更新这个label
            setLeftImg(0, mTopic.isMute() ? R.drawable.message_free_label : 0);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdate(UserInfoUpdateEvent event){
        // Passes every user update to the adapter, whatever the topic.
        userListAdapter.updateUserChange(event.user);
    }
}
