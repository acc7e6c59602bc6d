/*
 * Handles a read-receipt message by marking a session's unread messages as read, and also builds
 * and sends such a receipt. dealNewMessage does its work only when its Observable is subscribed.
 * It loads the unread messages for the stored message's sid, flags and saves them, then resets the
 * session topic's unread state and notifies listeners. sendMessage resets the same topic state
 * locally first, then publishes a JSON MessageBean over MQTT to topicId, with the latest server id
 * in the body. Both paths use MessageDBOperator.getLatestMessage to set first-unread to the latest
 * server id plus one.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.event.NewTopicReceivedEvent;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mqtt.MQTTHelperV2;
import com.evrovan.xiaop_android.notify.NotificationUtils;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.topic.event.TopicUnReadChangeEvent;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

//标记会话内未读消息为已读
public class XMT_MSG_READ extends MessageIgnore {

    /**
     * The wrapped message supplies the session sid that dealNewMessage reads.
     */
    public XMT_MSG_READ(Message message) {
        mMessage = message;
    }


    @Override
    public String getDescInTopic() {
        // An empty string, not null, is returned as the topic description.
        return "";
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(
            MessageRecResultBean messageRecResultBean, boolean needUpdateTopic) {
        // Observable.fromEmitter runs this body once per subscriber, so nothing is marked read
        // until subscribe is called.
        return Observable.fromEmitter(new Action1<Emitter<Pair<Boolean, Message>>>() {
            @Override
            public void call(Emitter<Pair<Boolean, Message>> pairEmitter) {
                try {
                    mMessage.getM();
                    String sid = mMessage.getSid();
                    // Only the session's currently unread messages are loaded; an empty list
                    // leaves nothing to flag.
                    List<Message> list = MessageDBOperator.getUnreadMsgList(sid);

                    for (Message message : list) {
                        message.setRead(true);
                    }
                    // The flags are saved in one batch after the loop.
                    MessageDBOperator.addOrUpdateMsgList(list);

                    Topic topic = Topic.getSingleTopicBySid(sid);
                    Message highestMessage = MessageDBOperator.getLatestMessage(sid);
                    // With no stored message the highest id falls back to 0, so first unread
                    // becomes 1; a latest server id of 41 makes it 42.
                    long highestId = highestMessage!= null?highestMessage.getServerId() : 0;
                    // The messages are still saved when no topic exists; only the topic reset,
                    // event, notification cancel and badge recheck are skipped.
                    if(topic!=null) {
                        topic.setUnreadCount(0);
                        topic.setFirstUnread(highestId + 1);
                        Topic.addOrUpdateTopic(topic);

                        EventBus.getDefault().post(new NewTopicReceivedEvent());
                        // The notification to cancel is identified by the number
                        // TopicManager.letterToNumber derives from the sid.
                        NotificationUtils.cancelNotify(TopicManager.getInstance().letterToNumber(sid));
                        TopicUtils.checkTopicUnReadNum();
                    }
                    pairEmitter.onNext(Pair.of(true, mMessage));
                    pairEmitter.onCompleted();
                } catch (Exception e) {
                    // A failure is reported through SogouPlus.onException before it is passed
                    // downstream as onError.
                    SogouPlus.onException(e);
                    pairEmitter.onError(e);
                }
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public boolean needSendReceive() {
        return false;
    }

    /**
     * 发送消息已读
     */
    public static boolean sendMessage(String toUserID,String topicId) {
        // Stays false unless every step through the MQTT send completes; any exception is
        // swallowed and yields false.
        boolean success = false;
        try {
            Topic topic = Topic.getSingleTopicBySid(topicId);
            Message highestMessage = null;
            if (topic != null) {
                // The latest message is looked up only when the topic exists, so an unknown topic
                // leaves highestMessage null.
                highestMessage = MessageDBOperator.getLatestMessage(topicId);
                if(highestMessage!=null) {
                    // Example: a latest server id of 41 sets first unread to 42; with no latest
                    // message, the stored first-unread value is left unchanged.
                    topic.setFirstUnread(highestMessage.getServerId() + 1);
                }
                topic.setUnreadCount(0);
                Topic.addOrUpdateTopic(topic);
                // Unlike dealNewMessage, this path posts a TopicUnReadChangeEvent carrying the
                // topic id instead of a NewTopicReceivedEvent.
                EventBus.getDefault().post(new TopicUnReadChangeEvent(topicId));
                TopicUtils.checkTopicUnReadNum();
            }
            // Long.MAX_VALUE is sent when no latest message was found, which includes the case
            // where the topic itself is missing.
            long id = Long.MAX_VALUE;
            if(highestMessage!=null) {
                id = highestMessage.getServerId();
            }
            StringBuffer stringBuffer = new StringBuffer();
            // Example: id 41 produces the body "-~41".
            stringBuffer.append("-~").append(id);
            String result = stringBuffer.toString();
            MessageBean messageBean = new MessageBean();
            messageBean.setFr(toUserID);
            messageBean.setTp(MessageManager.XMT_MSG_READ);
            messageBean.setM(result);
            messageBean.setS(2);
            messageBean.setTs(GlobalVars.getCalibrationTime());
            Gson gson = new Gson();
            String msgJson = gson.toJson(messageBean);
            // The publish goes to topicId and reuses the timestamp just stored on the bean.
            MQTTHelperV2.getInstance().sendMsg(msgJson,topicId, messageBean.getTs());
            success = true;
        }catch (Exception e){}
        return success;
    }
}
