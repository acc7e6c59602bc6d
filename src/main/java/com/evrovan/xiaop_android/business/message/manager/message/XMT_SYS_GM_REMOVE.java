/*
 * Handles the system notice that someone was removed from a group, refreshing local state for that
 * conversation before normal handling. When a Topic exists for the message's sid, it is saved with
 * noChange cleared. Its avatar and topic picture are then evicted from the Fresco cache so that
 * they reload, and the group title with its member count is refreshed. The message then goes
 * through the parent's dealNewMessage whether or not a Topic was found. The conversation list
 * shows the raw message text, or an empty string when no message is held.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import org.apache.commons.lang3.tuple.Pair;

import rx.Observable;

/**
 * 系统提示消息，有人被移除
 */
public class XMT_SYS_GM_REMOVE extends MessageNotCountInUnRead {


    public XMT_SYS_GM_REMOVE(Message message) {
        this.mMessage = message;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean recResult, boolean isRead) {
        String sid = mMessage.getSid();
        Topic topic = Topic.getSingleTopicBySid(sid);
        if (topic != null) {
            topic.setNoChange(false);
            Topic.addOrUpdateTopic(topic);
            BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(topic);

            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            String imgAvatarUrl = XiaopUtils.getAvatarUrl(sid);
            // With no BaseTopic registered for this topic, the picture URL is built with the fixed
            // parameter "5" instead of the topic's own parameter.
            String imgPicUrl = XiaopUtils.getTopicAvatarUrl(sid, baseTopic == null ? "5"
                    : baseTopic.getSParameter());
            imagePipeline.evictFromCache(Uri.parse(imgAvatarUrl));
            imagePipeline.evictFromCache(Uri.parse(imgPicUrl));

            //更新群标题成员数量
            XMT_SYNC_GROUPMEMBER.updateGroupTitle(topic);
        }

        return super.dealNewMessage(recResult, isRead);
    }

    @Override
    public String getDescInTopic() {
        return mMessage == null ? "" : mMessage.getM();
    }

}
