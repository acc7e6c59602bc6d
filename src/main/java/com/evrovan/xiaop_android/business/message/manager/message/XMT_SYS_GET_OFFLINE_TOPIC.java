package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.message.OfflineMessageUtils;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.event.NewTopicReceivedEvent;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

import rx.Observable;

/**
 * 离线会话列表 (tp 801): the server's answer to the offline pull ({"tp":801} to xpcreq). m is the
 * list of conversations holding messages this client has not received (unrecv, the last of them
 * lastUnrecv) or not read (unread, from firstUnread on). Each conversation's messages are then
 * asked for: the unreceived ones if there are any, else the unread ones.
 */
public class XMT_SYS_GET_OFFLINE_TOPIC extends MessageIgnore {

    public XMT_SYS_GET_OFFLINE_TOPIC(Message message) {
        mMessage = message;
    }

    public static class UnreadTopicItem {
        public String sid;
        public int unread;
        public int unrecv;
        public long firstUnread;
        public long lastUnrecv;

        @Override
        public boolean equals(Object o) {
            return o instanceof UnreadTopicItem && sid != null && sid.equals(((UnreadTopicItem) o).sid);
        }

        @Override
        public int hashCode() {
            return sid == null ? 0 : sid.hashCode();
        }
    }

    @Override
    public boolean needSendReceive() {
        return false;
    }

    @Override
    public String getDescInTopic() {
        return null;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean recResult, boolean isRead) {
        OfflineMessageUtils.initOfflineMessageState();
        try {
            List<UnreadTopicItem> items = new Gson().fromJson(mMessage.getM(),
                    new TypeToken<List<UnreadTopicItem>>() {}.getType());
            if (items != null) {
                for (UnreadTopicItem item : items) {
                    if (item == null || item.sid == null) {
                        continue;
                    }
                    // The server's count is set, not added to. The messages asked for below are in
                    // it: those not received are below the new first unread id, so they are not
                    // counted again, and unread ones already stored never are.
                    Topic topic = TopicManager.getInstance().checkTopic(item.sid);
                    topic.setUnreadCount(item.unread);
                    topic.setFirstUnread(item.unrecv > 0 ? item.lastUnrecv + 1 : item.firstUnread);
                    Topic.addOrUpdateTopic(topic);
                    OfflineMessageUtils.addOfflineReqTask(item, item.unrecv <= 0);
                }
                TopicUtils.checkTopicUnReadNum();
                EventBus.getDefault().post(new NewTopicReceivedEvent());
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        OfflineMessageUtils.startReqOfflineMessage();
        return Observable.just(Pair.of(false, mMessage));
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int type) {
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
    }
}
