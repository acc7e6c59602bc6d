package com.evrovan.xiaop_android.business.message.manager.message;

import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

import org.apache.commons.lang3.tuple.Pair;

import rx.Observable;

/**
 * 系统提示消息，有人加入 (tp 130): the notice text is m. The member list is marked stale so it is
 * loaded again, and the group title's member count is updated.
 */
public class XMT_SYS_GM_ADD extends MessageNotCountInUnRead {

    public XMT_SYS_GM_ADD(Message message) {
        this.mMessage = message;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean recResult, boolean isRead) {
        Topic topic = Topic.getSingleTopicBySid(mMessage.getSid());
        if (topic != null) {
            topic.setNoChange(false);
            Topic.addOrUpdateTopic(topic);
            XMT_SYNC_GROUPMEMBER.updateGroupTitle(topic);
        }
        return super.dealNewMessage(recResult, isRead);
    }

    @Override
    public String getDescInTopic() {
        return mMessage == null ? "" : mMessage.getM();
    }
}
