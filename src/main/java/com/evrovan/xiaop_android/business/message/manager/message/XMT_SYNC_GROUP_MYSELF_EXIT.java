package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import com.evrovan.xiaop_android.business.message.event.TopicActiveExitEvent;
import com.evrovan.xiaop_android.business.message.event.TopicOutInEvent;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.topic.TopicUtils;

/**
 * 同步：我退出了群 (tp 713). Sent to this user's other clients when they left a group; m is the
 * group's sid. The conversation is marked as left and screens showing it close.
 */
public class XMT_SYNC_GROUP_MYSELF_EXIT extends MessageIgnore {

    public XMT_SYNC_GROUP_MYSELF_EXIT(Message message) {
        mMessage = message;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean recResult, boolean isRead) {
        try {
            String sid = TextUtils.isEmpty(mMessage.getM()) ? mMessage.getSid() : mMessage.getM().trim();
            Topic topic = Topic.getSingleTopicBySid(sid);
            if (topic != null) {
                topic.setKickOut(true);
                Topic.addOrUpdateTopic(topic);
                TopicUtils.checkTopicUnReadNum();
            }
            EventBus.getDefault().post(new TopicOutInEvent(sid, true));
            EventBus.getDefault().post(new TopicActiveExitEvent(sid));
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return Observable.just(Pair.of(false, mMessage));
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
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int type) {
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
    }
}
