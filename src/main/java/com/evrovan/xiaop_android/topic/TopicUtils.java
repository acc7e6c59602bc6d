package com.evrovan.xiaop_android.topic;

import android.text.TextUtils;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.event.FixedTopicListChangeEvent;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.model.APNSStatusBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceException;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.topic.event.MutedTopicListChangeEvent;
import com.evrovan.xiaop_android.topic.event.TopicUnReadCountEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Conversation helpers: find or start a conversation with the server, the unread totals, the
 * server's lists of pinned and muted conversations, group creation and the clean-up of the
 * local history.
 */
public final class TopicUtils {

    /** Messages kept in a conversation whose history is cleaned automatically. */
    public static final int AUTO_CLEAN_KEEP_COUNT = 100000;

    public interface OnCheckTopicListener {
        /**
         * @param topic    the conversation, null when it could not be found
         * @param isMember whether the user takes part in it (false: a service account not followed)
         * @param e        the error, if any
         */
        void onResult(Topic topic, boolean isMember, Throwable e);
    }

    private static final Set<String> sFixedSids = Collections.synchronizedSet(new HashSet<>());

    private static volatile TopicUnReadCountEvent sUnReadCountEvent = new TopicUnReadCountEvent();

    private TopicUtils() {
    }

    /**
     * Finds the conversation locally or starts it on the server; calls back on the main thread.
     */
    public static void checkTopic(String sid, String name, OnCheckTopicListener listener) {
        if (TextUtils.isEmpty(sid)) {
            listener.onResult(null, false, null);
            return;
        }
        Topic local = Topic.getSingleTopicBySid(sid);
        if (local != null && !local.isKickOut() && !TextUtils.isEmpty(local.getTitle())) {
            listener.onResult(local, true, null);
            return;
        }
        XiaopServiceWrapper.getDefault().getInfoBySid(sid)
                .compose(XiaopServiceWrapper.transform())
                .subscribeOn(Schedulers.io())
                .map(bean -> saveTopic(TextUtils.isEmpty(bean.sid) ? sid : bean.sid,
                        TextUtils.isEmpty(bean.name) ? name : bean.name))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topic -> listener.onResult(topic, true, null), e -> {
                    if (e instanceof XiaopServiceException) {
                        // the server refuses to start it: the user is not a member
                        listener.onResult(local != null ? local : new Topic(sid, name), false, e);
                    } else {
                        SogouPlus.onException(e);
                        listener.onResult(null, false, e);
                    }
                });
    }

    /**
     * Finds or starts the one-to-one conversation with a user.
     */
    public static void checkChatTopic(String uid, String name, OnCheckTopicListener listener) {
        if (TextUtils.isEmpty(uid)) {
            listener.onResult(null, false, null);
            return;
        }
        Topic local = Topic.getSingleChatTopicByUid(uid);
        if (local != null) {
            listener.onResult(local, true, null);
            return;
        }
        XiaopServiceWrapper.getDefault().getSidByUid(uid)
                .compose(XiaopServiceWrapper.transform())
                .subscribeOn(Schedulers.io())
                .map(bean -> {
                    Topic topic = saveTopic(bean.sid, TextUtils.isEmpty(bean.name) ? name : bean.name);
                    topic.setToUid(uid);
                    topic.setIconHead(uid);
                    topic.setLastReceiveTime(GlobalVars.getCalibrationTime());
                    Topic.addOrUpdateTopic(topic);
                    return topic;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topic -> listener.onResult(topic, true, null), e -> {
                    SogouPlus.onException(e);
                    listener.onResult(null, false, e);
                });
    }

    private static Topic saveTopic(String sid, String title) {
        Topic topic = TopicManager.getInstance().checkTopic(sid);
        if (!TextUtils.isEmpty(title)) {
            topic.setTitle(title);
        }
        topic.setKickOut(false);
        topic.setTopicFixed(isFixedTopic(sid));
        Topic.addOrUpdateTopic(topic);
        return topic;
    }

    /**
     * Creates a discussion group of the chosen contacts (a single contact opens the chat with
     * him instead). Returns true when a server request was started.
     */
    public static boolean createDiscussGroup(List<ContactData> contacts, OnCheckTopicListener listener) {
        if (contacts == null || contacts.isEmpty()) {
            return false;
        }
        if (contacts.size() == 1) {
            checkChatTopic(contacts.get(0).getId(), contacts.get(0).getName(), listener);
            return false;
        }
        List<String> members = new ArrayList<>();
        StringBuilder name = new StringBuilder(GlobalVars.name() == null ? "" : GlobalVars.name());
        for (ContactData contact : contacts) {
            members.add(contact.getId());
            if (name.length() > 0) {
                name.append("、");
            }
            name.append(contact.getName());
        }
        XiaopServiceWrapper.getDefault().createGroup(name.toString(), members, "", 1, 0)
                .compose(XiaopServiceWrapper.transform())
                .subscribeOn(Schedulers.io())
                .map(group -> saveTopic(group.getSid(), group.getName()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topic -> listener.onResult(topic, true, null), e -> {
                    SogouPlus.onException(e);
                    listener.onResult(null, false, e);
                });
        return true;
    }

    /**
     * Counts the unread messages and posts them (sticky) as a {@link TopicUnReadCountEvent}.
     */
    public static void checkTopicUnReadNum() {
        int unRead = 0;
        int muteUnRead = 0;
        for (Topic topic : Topic.getTopicUnreadCountNoZeroExceptServiceNoList()) {
            if (topic.isMute()) {
                muteUnRead += topic.getUnreadCount();
            } else {
                unRead += topic.getUnreadCount();
            }
        }
        int serviceNoSize = Topic.getTopicUnreadCountNoZeroServiceNoList().size();
        List<Topic> assistList = Topic.getTopicUnreadCountNoZeroServiceAssistNoList();
        int assistCount = 0;
        for (Topic topic : assistList) {
            assistCount += topic.getUnreadCount();
        }
        TopicUnReadCountEvent event = new TopicUnReadCountEvent(unRead, muteUnRead, serviceNoSize,
                assistList.size(), assistCount);
        sUnReadCountEvent = event;
        EventBus.getDefault().postSticky(event);
    }

    public static TopicUnReadCountEvent getTopicUnReadCountEvent() {
        return sUnReadCountEvent;
    }

    public static boolean isFixedTopic(Topic topic) {
        return topic != null && isFixedTopic(topic.getSid());
    }

    public static boolean isFixedTopic(String sid) {
        return sid != null && sFixedSids.contains(sid);
    }

    /**
     * Loads the server's list of pinned conversations and marks the local ones.
     */
    public static void checkFixedTopState() {
        XiaopServiceWrapper.getDefault().getFixedTopList()
                .compose(XiaopServiceWrapper.transform())
                .subscribeOn(Schedulers.io())
                .subscribe(list -> {
                    List<String> sids = list == null ? new ArrayList<>() : list;
                    synchronized (sFixedSids) {
                        sFixedSids.clear();
                        sFixedSids.addAll(sids);
                    }
                    FixedTopicListChangeEvent event = new FixedTopicListChangeEvent();
                    List<Topic> changed = new ArrayList<>();
                    for (Topic topic : Topic.getAllTopic()) {
                        boolean fixed = sids.contains(topic.getSid());
                        if (topic.isTopicFixed() != fixed) {
                            topic.setTopicFixed(fixed);
                            changed.add(topic);
                        }
                    }
                    if (!changed.isEmpty()) {
                        Topic.addOrUpdateTopic(changed);
                        EventBus.getDefault().post(event.addChangeTopicList(changed));
                    }
                }, SogouPlus::onException);
    }

    /**
     * Asks the server for the notify setting of each local conversation and marks the muted ones.
     */
    public static void checkMuteTopicState() {
        List<Topic> topics = Topic.getAllTopic();
        rx.Observable.from(topics)
                .filter(topic -> !TextUtils.isEmpty(topic.getSid()))
                .concatMap(topic -> XiaopServiceWrapper.getDefault().getNotifyStatusOfTopic(topic.getSid(), -1)
                        .compose(XiaopServiceWrapper.<List<APNSStatusBean>>transformWithoutError())
                        .onErrorReturn(e -> null)
                        .map(list -> {
                            boolean mute = list != null && !list.isEmpty() && list.get(0).isMute();
                            if (topic.isMute() != mute) {
                                topic.setIsMute(mute);
                                return topic;
                            }
                            return (Topic) null;
                        }))
                .filter(topic -> topic != null)
                .toList()
                .subscribeOn(Schedulers.io())
                .subscribe(changed -> {
                    if (!changed.isEmpty()) {
                        Topic.addOrUpdateTopic(changed);
                        EventBus.getDefault().post(new MutedTopicListChangeEvent().addChangeTopicList(changed));
                        checkTopicUnReadNum();
                    }
                }, SogouPlus::onException);
    }

    /**
     * With automatic clean-up on (for this conversation or for all), drops the history beyond the
     * newest {@link #AUTO_CLEAN_KEEP_COUNT} messages.
     */
    public static void checkTopicMsg(String sid) {
        Topic topic = Topic.getSingleTopicBySid(sid);
        if (topic == null || !(topic.isMsgAutoClean() || KeyValuePair.getPreferBoolean("msgAutoClean", false))) {
            return;
        }
        int num = MessageDBOperator.getMsgNum(sid);
        if (num > AUTO_CLEAN_KEEP_COUNT) {
            // the oldest message kept; all older ones go
            Message first = MessageDBOperator.getFirstMsgByCount(sid, num - AUTO_CLEAN_KEEP_COUNT + 1);
            if (first != null) {
                MessageDBOperator.delMsg(sid, first.getServerId());
            }
        }
    }

    /**
     * The answer to the clean-up prompt: auto-clean on/off and "don't ask again".
     */
    public static void clearHistoryMsg(String sid, boolean isAuto, boolean isNoPrompt) {
        Topic topic = Topic.getSingleTopicBySid(sid);
        if (topic == null) {
            return;
        }
        topic.setMsgAutoClean(isAuto);
        topic.setMsgCleanNoPrompt(isNoPrompt);
        Topic.addOrUpdateTopic(topic);
        if (isAuto) {
            checkTopicMsg(sid);
        }
    }
}
