/*
 * Applies a group rename and then hands the message to the parent's dealNewMessage. The message's
 * fn is stored as the local Topic title. A TitleChangeEvent is then posted, carrying the new name
 * followed by the member count from TopicDetail in brackets.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import com.evrovan.xiaop_android.business.message.event.TitleChangeEvent;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.TopicDetail;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * 群名称更新
 */

public class XMT_SYS_GM_UPDATE extends MessageNotCountInUnRead {

    public XMT_SYS_GM_UPDATE(Message message) {
        this.mMessage = message;
    }

    @Override
    public String getDescInTopic() {
        return mMessage != null ? mMessage.getM() : "";
    }


    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(
            MessageRecResultBean recResult, boolean isRead) {
        Topic topic = Topic.getSingleTopicBySid(mMessage.getSid());
        if (topic != null) {
            topic.setTitle(mMessage.getFn());
            Topic.addOrUpdateTopic(topic);
        }
        // Title example: fn "Team" with mbct 12 gives "Team(12)"; without a TopicDetail the text
        // is just "Team".
        TopicDetail topicDetail = TopicDetail.getSingleTopicDetailBySid(mMessage.getSid());
        StringBuffer titleBuff = new StringBuffer();
        titleBuff.append(mMessage.getFn());
        if (topicDetail != null) {
            titleBuff.append("(");
            titleBuff.append(topicDetail.getMbct());
            titleBuff.append(")");
        }
        // The event needs the topic's sid, so it is posted only when a Topic was found; a rename
        // with no local Topic changes nothing and posts nothing.
        if (topic != null) {
            EventBus.getDefault().post(new TitleChangeEvent(titleBuff.toString(), topic.getSid()));
        }
        return super.dealNewMessage(recResult, isRead);
    }

}
