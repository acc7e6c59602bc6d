/*
 * Keeps a singleton cache of the latest Message per topic sid, held as TopicMessageModel entries
 * in a linked list guarded by its own monitor. refresh rebuilds the entries from the regular
 * topics and the service-number assist topics, deletes topics with an empty sid, and then loads
 * latest messages from the database on an io thread. Almost every accessor goes through
 * checkAndAddModel, which returns the existing entry for a sid or appends a new one, so a lookup
 * also registers its topic. Latest messages are read from MessageDBOperator when missing or
 * forced, and updateLatestMsg refuses to replace a message that has a higher server id.
 */
package com.evrovan.xiaop_android.business.message;

import android.text.TextUtils;
import android.util.Log;

import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Strings;
import com.evrovan.xiaop_android.business.message.event.TopicLatestMsgReadyEvent;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.UnExpandServiceNoTopic;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class TopicCache {
    private final static String TAG = "TopicCache";
    private final List<TopicMessageModel> cacheList = new LinkedList<>();

    private TopicCache() {
    }

    /**
     * Holder idiom: the nested class is initialized on the first call, so the instance is created
     * lazily and only once, relying on class-initialization locking.
     */
    public static TopicCache getInstance() {
        return TopicCacheWrapper.instance;
    }

    private static class TopicCacheWrapper {
        private static final TopicCache instance = new TopicCache();
    }


    public void refresh(boolean isForce) {
        // The size check runs outside the lock; only the clear itself is synchronized.
        if (cacheList.size() == 0 || isForce) {
            synchronized (cacheList) {
                cacheList.clear();
            }
            List<Topic> topicList = Topic.getTopicListExceptServiceNoAssist(null);
            for (Topic topic : topicList) {
                checkAndAddModel(topic);
            }
            Log.d(TAG, "refresh topicListSize=" + topicList.size());
            List<Topic> assistTopicList = Topic.getServiceNoAssistTopicList(null);
            for (Topic topic : assistTopicList) {
                checkAndAddModel(topic);
            }
            Log.d(TAG, "refresh assistTopicListSize=" + assistTopicList.size());
            // Assist topics are appended so that the empty-sid sweep and the background fill cover
            // both lists; checkAndAddModel has already skipped empty-sid topics.
            topicList.addAll(assistTopicList);
            int size = topicList.size();
            List<Topic> deleteTopics = new ArrayList<>();
            // Iterates backwards so that removing by index does not shift topics not yet visited.
            for (int i = size - 1; i >= 0; i--) {
                Topic topic = topicList.get(i);
                if (TextUtils.isEmpty(topic.getSid())) {
                    deleteTopics.add(topic);
                    topicList.remove(i);
                }
            }
            Topic.removeTopicByID(deleteTopics);
            asyncFillLatestMessage(topicList);
        }
    }

    private TopicMessageModel checkAndAddModel(String sid) {
        // An empty sid yields null; otherwise a placeholder Topic with an empty title is matched
        // by sid.
        return checkAndAddModel(TextUtils.isEmpty(sid) ? null : new Topic(sid, ""));
    }

    private TopicMessageModel checkAndAddModel(Topic topic) {
        if (topic == null || TextUtils.isEmpty(topic.getSid())) {
            return null;
        }
        TopicMessageModel addModel = new TopicMessageModel(topic);
        synchronized (cacheList) {
            // A linear scan under the lock; when a match is found the freshly built model is
            // discarded and the cached entry returned, so callers always share one entry per sid.
            for (TopicMessageModel model : cacheList) {
                if (addModel.isSameModel(model)) {
                    return model;
                }
            }
            cacheList.add(addModel);
            return addModel;
        }
    }

    private void asyncFillLatestMessage(List<Topic> totalTopicList) {


        // Observable.just(1) only serves to run the loop on Schedulers.io; failures are reported
        // through SogouPlus.onException.
        Observable.just(1).flatMap(new Func1<Integer, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Integer i) {
                Log.d(TAG, "asyncFillLatestMessage topicSize=" + totalTopicList.size());
                for (Topic topic : totalTopicList) {
                    // Re-fetches each entry, adding it again if it was removed since the refresh,
                    // and loads its latest message only when none is cached yet.
                    TopicMessageModel model = checkAndAddModel(topic);
                    if (model != null) {
                        model.checkAndGetLatestMsg(false);
                    }
                }
                Log.d(TAG, "asyncFillLatestMessage forceGet end");
                return Observable.just(true);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(aBoolean -> {
                }, throwable -> SogouPlus.onException(throwable));


    }

    public Message getLatestMsg(Topic topic) {
        TopicMessageModel model = checkAndAddModel(topic);
        return model == null ? null : model.checkAndGetLatestMsg(false);
    }

    public String getLastMsgByTopic(Topic topic) {
        // A null topic, a missing entry or a missing message all yield an empty or partial string
        // rather than null.
        if (topic == null) {
            return "";
        }
        BaseTopic targetTopic = TopicManager.getInstance().getTopicBySidType(topic);
        StringBuilder content = new StringBuilder();
        String sid = topic.getSid();
        TopicMessageModel model;

        // For a collapsed service-number topic the preview describes the most recent assist topic,
        // prefixed with that topic's title; when there is none, sid becomes null and the result is
        // empty.
        if (targetTopic instanceof UnExpandServiceNoTopic) {
            Topic lastAssnistTopic = Topic.getLatestTopic(true);
            if (lastAssnistTopic == null) {
                sid = null;
            } else {
                content.append(lastAssnistTopic.getTitle()).append(":");
                sid = lastAssnistTopic.getSid();
            }
        }

        model = checkAndAddModel(sid);
        // getLatestMsg may read the database here but does not store the result, so the cache
        // stays empty on this path.
        Message message = model == null ? null : model.getLatestMsg();
        if (message != null) {
            if (targetTopic instanceof UnExpandServiceNoTopic) {
                // Collapsed previews read "title:fn:description", for example "News:Alice:hello".
                content.append(message.getFn()).append(":");
            }
            BaseMessage baseMessage = MessageManager.getInstance().getMessageByTP(message);
            if (baseMessage != null) {
                content.append(baseMessage.getDescInTopic());
            }
        } else if (model != null) {
            // On a miss the message is loaded in the background through checkAndGetLatestMsg,
            // which does cache it, and a TopicLatestMsgReadyEvent carrying the sid is posted once
            // a message is found.
            Observable.just(1).flatMap(new Func1<Integer, Observable<Object>>() {
                @Override
                public Observable<Object> call(Integer integer) {
                    Message message = model.checkAndGetLatestMsg(false);
                    if (message != null) {
                        EventBus.getDefault().post(new TopicLatestMsgReadyEvent(model.getSid()));
                    }
                    return Observable.empty();
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {

                        }
                    }, throwable -> {
                        SogouPlus.onException(throwable);
                    });
        }
        return content.toString();
    }

    public boolean updateLatestMsg(Topic topic, Message latestMessage) {
        TopicMessageModel model = checkAndAddModel(topic);
        if (model == null) {
            return false;
        }
        return model.updateLatestMsg(latestMessage);
    }

    public boolean updateLatestTime(Topic topic, long defaultMillis) {
        TopicMessageModel model = checkAndAddModel(topic);
        if (model == null) {
            return false;
        }
        // Locks the model's monitor, which updateLatestMsg also uses, so latestMsg cannot change
        // between the null check and the read of its timestamp; the database is never consulted
        // here.
        synchronized (model) {
            topic.setLastReceiveTime(model.latestMsg == null ? defaultMillis : model.latestMsg.getTs());
            return true;
        }
    }

    public void forceUpdateLatestMsg(Topic topic) {
        TopicMessageModel model = checkAndAddModel(topic);
        if (model != null) {
            model.checkAndGetLatestMsg(true);
        }
    }

    /**
     * Removes the entry without first creating one; returns that entry's cached message, or null
     * when there was no entry. Removing inside the loop is followed at once by break.
     */
    public Message removeLatestMsg(Topic topic) {
        Message result = null;
        if (topic != null) {
            TopicMessageModel model = new TopicMessageModel(topic);
            synchronized (cacheList) {
                for (TopicMessageModel model1 : cacheList) {
                    if (model.isSameModel(model1)) {
                        cacheList.remove(model1);
                        result = model1.latestMsg;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public Message removeLatestMsg(String sid) {
        return TextUtils.isEmpty(sid) ? null : removeLatestMsg(new Topic(sid, ""));
    }

    public void checkMessageDelete(Topic topic, Message message) {
        if (message != null) {
            List<Message> messages = new ArrayList<>();
            messages.add(message);
            checkMessageDelete(topic, messages);
        }
    }

    public void checkMessageDelete(Topic topic, List<Message> messages) {
        if (messages == null || messages.size() == 0) {
            return;
        }
        TopicMessageModel model = checkAndAddModel(topic);
        // The message is reloaded only when the cached latest one is among those deleted; indexOf
        // relies on Message.equals.
        if (model != null && messages.indexOf(model.latestMsg) != -1) {
            model.checkAndGetLatestMsg(true);
        }
    }

    static class TopicMessageModel {
        public Topic topic;
        public Message latestMsg;

        public TopicMessageModel(Topic topic) {
            this.topic = topic;
        }

        /**
         * Double-checked: when a message is already cached the lock is skipped, and the recheck
         * under the lock lets concurrent first callers hit the database only once. A forced call
         * always reloads.
         */
        public Message checkAndGetLatestMsg(boolean isForce) {
            if (isForce || (latestMsg == null && topic != null)) {
                synchronized (this) {
                    latestMsg = (isForce || latestMsg == null) ? MessageDBOperator.getLatestMessage(topic.getSid()) : latestMsg;
                    return latestMsg;
                }
            } else {
                return latestMsg;
            }
        }

        public Message getLatestMsg() {
            // A read-through that does not store its result; repeated calls keep querying until
            // something sets latestMsg.
            return (latestMsg != null || topic == null) ? latestMsg : MessageDBOperator.getLatestMessage(topic.getSid());
        }

        public synchronized boolean updateLatestMsg(Message message) {
            // An older message by server id is rejected; equal or higher ids replace the cached
            // one, and null clears it. With 120 cached, 118 returns false, while 120 or 125 is
            // stored.
            if (latestMsg != null && message != null && latestMsg.getServerId() > message.getServerId()) {
                return false;
            }
            latestMsg = message;
            return true;
        }

        public String getSid() {
            return topic == null ? null : topic.getSid();
        }

        public boolean isSameModel(TopicMessageModel model) {
            // Two entries match when they hold the same Topic instance or when their sids are
            // equal according to Strings.equals with these flags.
            return model != null && (topic == model.topic || (topic != null && model.topic != null && Strings.equals(topic.getSid(), model.topic.getSid(), false, true)));
        }
    }
}
