/*
 * Supplies the behaviour of a one-to-one chat conversation: how it is recognised by its sid, its
 * avatar and title, the menu, and the member operation that turns the chat into a discussion
 * group. checkAndUpdateTopic fills in a topic that has no title yet by chaining remote calls for
 * notification status, sid info and the peer's user record, and saves the topic locally after each
 * step that changes it. The "createDiscuss" flow runs in two steps:
 * onConversationUserOperationClick opens a contact selector for a result with this object as
 * callback, and onResultCallBack then creates the group from the returned selection.
 */
package com.evrovan.xiaop_android.business.message.manager.topic;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.MenuItem;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.UserContactData;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.controller.ConversationManagerFragment;
import com.evrovan.xiaop_android.business.message.controller.LocalContactSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.BuddyContactData;
import com.evrovan.xiaop_android.business.message.loader.OperationContactData;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.model.APNSStatusBean;
import com.evrovan.xiaop_android.business.message.model.TopicMenuBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import rx.Emitter;
import rx.Observable;

public class ChatTopic extends BaseTopic implements Toolbar.OnMenuItemClickListener,
        BaseFragment.IFragmentResultCallBack {

    /**
     * Request code for the contact selector that onConversationUserOperationClick opens;
     * onResultCallBack does not compare against it.
     */
    private int request_code = 0;

    public ChatTopic(Topic topic) {
        mTopic = topic;
    }

    /**
     * A chat sid must be non-null, longer than 15 characters and contain no '-'. A prefixed sid
     * such as "t-..." or "o-..." therefore fails even when it is long.
     */
    public static boolean checkCondition(String sid) {
        return sid != null && sid.indexOf("-") == -1 && sid.length() > 15;
    }

    @Override
    @DrawableRes
    public int getPlaceHolderImage() {
        return R.drawable.head_person_default;
    }

    /**
     * Resolves a sid to a user in two nested calls: it first gets the friend uid for the sid, then
     * gets the user info for that uid. Any error at either step is reported to the exception
     * reporter and passed on to the subscriber.
     */
    private static Observable<User> getUserBySid(String sid) {
        return rx.Observable.fromEmitter(emitter -> XiaopServiceWrapper.getDefault().getFriendUid(sid)
                        .compose(XiaopServiceWrapper.transform())
                        .subscribe(uid ->
                                XiaopServiceWrapper.getDefault().getUserInfo(uid, true, false)
                                        .compose(XiaopServiceWrapper.transform()).subscribe(userInfoBean -> {
                                    emitter.onNext(userInfoBean);
                                    emitter.onCompleted();
                                }, t1 -> {
                                    SogouPlus.onException(t1);
                                    emitter.onError(t1);
                                    emitter.onCompleted();
                                }), t -> {
                            SogouPlus.onException(t);
                            emitter.onError(t);
                            emitter.onCompleted();
                        }), Emitter.BackpressureMode.LATEST);
    }

    @Override
    public int getTopicType() {
        // Type code 2 marks one-to-one chats; the group topic classes return 4, 5 and 6.
        return 2;
    }

    @Override
    public String getHeadImgUrl(Topic topic) {
        // The icon head holds the peer's uid. A locally cached user's real path takes priority,
        // scaled to 160x160. If there is no cached user or the path is empty, the avatar URL is
        // built from the uid and this class's s parameter "1".
        if (topic != null) {
            String uid = topic.getIconHead();
            User mUser = User.getSingleUserByUid(uid);
            String realPath = null;
            if (mUser != null) {
                realPath = mUser.getRealPath();
            }
            realPath = TextUtils.isEmpty(realPath) ?
                    XiaopUtils.getAvatarUrl(uid, getSParameter()) :
                    XiaopUtils.getImgPath(realPath, 160, 160);
            return realPath;
        }
        return null;
    }

    @Override
    public String getSParameter() {
        // Passed to getAvatarUrl in getHeadImgUrl; each topic type returns its own value.
        return "1";
    }

    @Override
    public String getConversationTitle() {
        return mTopic == null ? "" : mTopic.getTitle();
    }

    @Override
    public boolean isOperateAble(int operateType) {
        // A chat only allows labelling, pinning to the top and deleting; every other operation
        // type returns false.
        if(operateType == OPERATE_TYPE_LABEL ||
                operateType == OPERATE_TYPE_FIX_TOP ||
                operateType == OPERATE_TYPE_DELETE){
            return true;
        }
        return false;
    }

    @Override
    public Observable<Boolean> checkAndUpdateTopic(Topic topic, Message message) {
        String title = topic.getTitle();
        String sid = topic.getSid();
        // A non-empty title means the topic has already been resolved, so only the stored mute
        // flag is emitted and no network call is made.
        if (!TextUtils.isEmpty(title)) {
            return Observable.just(topic.isMute());
        }
        // Fetches the notification status for the sid and maps it to a pair (still needs sid info,
        // still needs user lookup). The two flatMaps that follow act on each flag in turn, and
        // each step rewrites the first flag to false.
        return XiaopServiceWrapper.getDefault().getNotifyStatusOfTopic(sid, -1)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .map(apnsStatusBeen -> {
                    //未能收到消息
                    Pair<Boolean, Boolean> pair;
                    // With no message there is no sender data to use, so both the sid-info lookup
                    // and the user lookup are requested.
                    if (message == null) {
                        pair = Pair.create(true, true);
                    } else {
                        String fromUid = message.getFr();
                        boolean isSendMessage = GlobalVars.isMySelf(fromUid);
                        // Only a message from the peer can supply the title and uids. If the
                        // current user sent it, the pair's second flag stays true so that the peer
                        // is looked up by sid later.
                        if (!isSendMessage) {
                            topic.setTitle(message.getFn());
                            topic.setIconHead(fromUid);
                            topic.setToUid(fromUid);
                        }
                        topic.setTopicFixed(TopicUtils.isFixedTopic(sid));

                        // Only the first status bean is used; a null or empty list leaves the
                        // existing mute flag unchanged.
                        APNSStatusBean apnsStatusBean = (apnsStatusBeen == null || apnsStatusBeen.size() == 0) ? null : apnsStatusBeen.get(0);
                        if (apnsStatusBean != null) {
                            topic.setIsMute(apnsStatusBean.isMute());
                        }
                        TopicCache.getInstance().updateLatestTime(topic, message.getTs());
                        Topic.addOrUpdateTopic(topic);
                        pair = Pair.create(false, isSendMessage);
                    }
                    return pair;
                }).flatMap(booleanBooleanPair -> {
                    //如果已经获取到了消息则不需要再获取
                    if (booleanBooleanPair.first) {
                        // Runs only when there was no message. The latest time comes from the sid
                        // info's ts, or from the topic's last receive time if that info is null,
                        // and then the topic is saved.
                        return XiaopServiceWrapper.getDefault().getInfoBySid(sid)
                                .compose(XiaopServiceWrapper.transformWithoutError())
                                .flatMap(uidToSidBean -> {
                                    TopicCache.getInstance().updateLatestTime(topic, uidToSidBean != null ? uidToSidBean.ts : topic.getLastReceiveTime());
                                    //同样的,如果接收到的是自己发的消息,不需要去获取用户模型,否则通过sid获取uid进而获取用户模型
                                    topic.setTopicFixed(TopicUtils.isFixedTopic(sid));
                                    Topic.addOrUpdateTopic(topic);
                                    return Observable.just(Pair.create(false, booleanBooleanPair.second));
                                });
                    } else {
                        return Observable.just(Pair.create(false, booleanBooleanPair.second));
                    }
                }).flatMap(booleanBooleanPair ->
                        !booleanBooleanPair.second ?
                                Observable.just(topic.isMute()) :
                                getUserBySid(sid).flatMap(user -> {
                                    // Reached when the peer is still unknown. A null user leaves
                                    // the topic unsaved at this step, but the chain still emits
                                    // the mute flag.
                                    if (user != null) {
                                        topic.setTitle(user.getRealName());
                                        topic.setIconHead(user.getUid());
                                        topic.setToUid(user.getUid());
                                        topic.setTopicFixed(TopicUtils.isFixedTopic(sid));
                                        Topic.addOrUpdateTopic(topic);
                                    }
                                    return Observable.just(topic.isMute());
                                }));
    }

    @Override
    public TopicMenuBean getConversationMenu() {
        TopicMenuBean topicMenuBean = new TopicMenuBean();
        topicMenuBean.setMenuResId(R.menu.menu_single_topic);
        topicMenuBean.setListener(this);
        return topicMenuBean;
    }

    @Override
    public List<ContactData> getConversationUserOperation() {
        // A chat offers exactly one member operation, "createDiscuss", which is drawn as an
        // add-member button.
        OperationContactData operationContactData = new OperationContactData("createDiscuss", "", R.drawable.add_member);
        List<ContactData> contactDatas = new LinkedList<>();
        contactDatas.add(operationContactData);
        return contactDatas;
    }

    @Override
    public void onConversationUserOperationClick(ContactData contactData) {
        // The id is compared ignoring case. Any other id, such as a member entry, opens that
        // contact's info page.
        if (contactData.getId().equalsIgnoreCase("createDiscuss")) {
            Date date = new Date();
            // Builds the request code by summing the current date and time fields, for example
            // 118+0+3+10+5+7 = 143.
            request_code = date.getYear() + date.getMonth() + date.getDay() + date.getHours() + date.getMinutes() + date.getSeconds();
            User user = User.getSingleUserByUid(mTopic.getToUid());
            List<ContactData> selectData = new LinkedList<>();
            BuddyContactData buddyContactData = new BuddyContactData();
            buddyContactData.setId(GlobalVars.uid());
            buddyContactData.setName(GlobalVars.name());
            // The current user and the chat peer are preselected and locked, so the selector can
            // only add people on top of the two existing participants.
            buddyContactData.setSelected(true);
            buddyContactData.setCanSelect(false);
            selectData.add(buddyContactData);
            if (user != null) {
                buddyContactData = new BuddyContactData();
                buddyContactData.setId(user.getUid());
                buddyContactData.setName(user.getRealName());
                buddyContactData.setPinyin(user.getPinyinName());
                buddyContactData.setAvatarUrl(XiaopUtils.getAvatarUrl(user.getUid(), 160, 160));
                buddyContactData.setDepartment(user.getDeptPath());
                buddyContactData.setSelected(true);
                buddyContactData.setCanSelect(false);
                selectData.add(buddyContactData);
            }

            LocalContactSelectFragment selectFragment = LocalContactSelectFragment.newInstance(selectData);
            // The selection comes back through onResultCallBack on this object.
            mFragment.startForResult(selectFragment, request_code, this);
        } else {
            mFragment.startFragment(ContactInfoFragment.newInstance(contactData.getId()));
        }
    }

    @Override
    public TextWatcher getTextWatcher() {
        return null;
    }

    @Override
    public void dealMessage(BaseMessage message) {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.converDetail:
                mFragment.startFragment(ConversationManagerFragment.newInstance(mTopic));
                break;
            default:
                break;
        }
        // Returning false leaves the click unconsumed, including after the conversation detail
        // page has been opened.
        return false;
    }

    @Override
    public void onResultCallBack(int requestCode, int resultCode, Bundle data) {
        // Only a result code of -1 continues; any other code, such as a cancel, does nothing.
        if (resultCode != -1) {
            return;
        }
        final ArrayList<ContactData> contacts = (ArrayList<ContactData>) data.getSerializable("select_result");

        if (contacts != null && contacts.size() != 0) {
            // The peer is put first as an anonymous contact whose id and name are read from the
            // topic each time they are asked for.
            contacts.add(0, new UserContactData() {
                @Override
                public String getId() {
                    return mTopic.getToUid();
                }

                @Override
                public String getName() {
                    return mTopic.getTitle();
                }
            });

            // The loading indicator is shown only when createDiscussGroup returns true. The
            // callback hides it again and opens a chat on the resulting topic, if there is one.
            if (TopicUtils.createDiscussGroup(contacts, (resultTopic, isNewThread, error) -> {
                mFragment.hideLoading();
                if (resultTopic != null) {
                    new ChatUtils.Launcher(resultTopic).setStartFlags(false).fire();
                }
            })) {
                mFragment.showLoading();
            }
        }
    }
}
