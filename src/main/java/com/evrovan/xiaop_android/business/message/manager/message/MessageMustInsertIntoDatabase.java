/*
 * Processes an incoming message that is always stored. First, checkNewMsg uses the msgcode in the
 * message's oz JSON to find the current user's own pending sends and marks them acked. Next come a
 * subclass hook and the topic's own handling. Last, the message is inserted unless an acked row
 * with the same sid and server id already exists. dealNewMessage wraps these steps in an
 * Observable that emits one (isNew, message) pair. For "k-" sids that name the current user, it
 * first fetches pubno details and stores the message in that callback. Every step reads and
 * mutates the shared mMessage, and sets recResult.isAck.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import com.google.gson.Gson;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.message.MessageCache;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.event.MessageStatusChangeEvent;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.DepartmentGroupTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.BuddyInGroup;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mqtt.MQTTHelperV2;
import com.evrovan.xiaop_android.topic.TopicUtils;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import rx.Emitter;
import rx.Observable;

/**
 * 处理必须入库的消息
 */

public abstract class MessageMustInsertIntoDatabase extends BaseMessage {

    /**
     * Always returns false, so no message of these types is reported as ignorable.
     */
    @Override
    public boolean isIgnore(){
        return false;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(final MessageRecResultBean recResult, final boolean isRead){

        // Emits exactly one pair and then completes on every path, including failures. The Boolean
        // is false when the message is already stored (our own send's echo, or a message received
        // again, as the offline pull of unread messages does), or when processing failed.
        return Observable.fromEmitter(emitter -> {
            try{
                final String sid = mMessage.getSid();
                // For a "k-" sid such as "k-A-B" this yields ["k","A","B"]: index 1 is the pubno
                // id and index 2 the user compared with the current one. A "k-" sid with fewer
                // than three parts makes sidArray[2] throw, which the outer catch turns into a
                // false pair.
                final String[] sidArray = sid.split("-");

                // Must run before getStoredMsg: it acks our own matching rows and gives them the
                // echo's server id, so the echo of our own send is then found as stored and is not
                // inserted again.
                checkNewMsg(recResult);

                // Runs before the topic sees the message, so subclass changes to mMessage are
                // visible to the topic.
                preDealNewMessage();

                // A null topic does not stop storage; addNewMessage then skips its group-member
                // step.
                final BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(sid);
                if (baseTopic != null){
                    // Topic failures are reported and swallowed so that storing still proceeds.
                    try{
                        baseTopic.dealMessage(MessageMustInsertIntoDatabase.this);
                    } catch (Exception e){
                        SogouPlus.onException(e);
                    }
                }

                String uid = "";
                boolean isReceiver = false;
                if (sid.startsWith("k-")){
                    uid = sidArray[2];
                }
                // The message counts as received when its fr is not the current user.
                if (!GlobalVars.isMySelf(mMessage.getFr()))
                    isReceiver = true;
                // Pubno branch. It is taken for a "k-" sid whose third part is the current user,
                // unless the type is XMT_SYS_PUBNO_2. Emission is deferred until the pubno request
                // answers, and a request error still yields a false pair.
                if (mMessage.getTp() != MessageManager.XMT_SYS_PUBNO_2 && sid.startsWith("k-") && GlobalVars.isMySelf(uid)){
                    final boolean receiver = isReceiver;
                    XiaopServiceWrapper.getDefault().getPubNoDetail(sidArray[1])
                            .compose(XiaopServiceWrapper.transformWithoutError())
                            .subscribe(pubnoDetailBean -> {
                                try{
                                    // Incoming pubno messages take the sid as their fr and the
                                    // pubno name as fn; unlike the other branch, notPlayed and
                                    // read are not set here.
                                    if (!GlobalVars.isMySelf(mMessage.getFr())){
                                        mMessage.setFr(sid);
                                    }
                                    mMessage.setFn(pubnoDetailBean.name);
                                    final Message checkMsg1 = getStoredMsg(sid);
                                    if (checkMsg1 == null){
                                        addNewMessage(baseTopic);
                                    }
                                    // Ack is requested only for our own message that is already
                                    // stored.
                                    recResult.isAck = !receiver && checkMsg1 != null;

                                    emitter.onNext(Pair.of(checkMsg1 == null, mMessage));
                                    emitter.onCompleted();
                                } catch (Exception e){
                                    SogouPlus.onException(e);
                                    emitter.onNext(Pair.of(false, mMessage));
                                    emitter.onCompleted();
                                }
                            }, throwable -> {
                                SogouPlus.onException(throwable);
                                emitter.onNext(Pair.of(false, mMessage));
                                emitter.onCompleted();
                            });
                } else {
                    final Message checkMsg = getStoredMsg(sid);
                    if (checkMsg == null){
                        // A new incoming message that the caller reports unread is kept unplayed.
                        // Our own messages, and those already read, are stored as played and read.
                        if (isReceiver && !isRead){
                            mMessage.setNotPlayed(true);
                        } else {
                            mMessage.setNotPlayed(false);
                            mMessage.setRead(true);
                        }
                        addNewMessage(baseTopic);
                    }
                    // This assignment replaces any true value that checkNewMsg set earlier. For
                    // example, our own echo that is not yet stored ends with isAck false.
                    recResult.isAck = !isReceiver && checkMsg != null;
                    emitter.onNext(Pair.of(checkMsg == null, mMessage));
                    emitter.onCompleted();
                }
            } catch (Exception e){
                // Failures here are reported and yield false.
                SogouPlus.onException(e);
                emitter.onNext(Pair.of(false, mMessage));
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * A row of ours not yet acked holds only the client's guess of its server id, which another
     * message may have: it does not make this one already stored.
     */
    private Message getStoredMsg(String sid){
        final Message stored = MessageDBOperator.getMsgWithServiceID(sid, mMessage.getServerId());
        // Example: a row with the same server id that is not acked gives null, so this message is
        // inserted through addOrUpdateMsg.
        return stored == null || stored.isAcked() ? stored : null;
    }

    protected void preDealNewMessage(){

    }

    private void checkNewMsg(MessageRecResultBean recResult){
        final String ozStr = mMessage.getOz();
        // A missing oz, or the literal text "null" in any case, means there is no msgcode to
        // match. Malformed JSON on the next line throws, and dealNewMessage then emits false.
        if (ozStr == null || ozStr.equalsIgnoreCase("null"))
            return;

        final OzMessageBean oz = new Gson().fromJson(ozStr, OzMessageBean.class);

        final String msgCode = oz.getMsgcode_android();
        if (msgCode == null)
            return;

        // Rows in this sid that carry the same msgcode are the user's own sends. Each of them gets
        // the ack, the cleared failure flag, and the echo's server id and nn.
        List<Message> mySendMsgList = MessageDBOperator.getMsgListWithCode(mMessage.getSid(), msgCode);
        if (mySendMsgList.size() > 0){
            recResult.isAck = true;
            for (Message message : mySendMsgList){
                message.setIsAcked(true);
                message.setIsSendFailed(false);
                message.setServerId(mMessage.getServerId());
                message.setNn(mMessage.getNn());
            }
            IOUtils.sleep(20L);
            // The topic's latest message becomes the echo, before the acked rows are written.
            TopicCache.getInstance().updateLatestMsg(new Topic(mMessage.getSid(), ""), mMessage);

            // Rows are saved first. They then move from the sending cache to the success cache,
            // MQTT is told, and one status event is posted per row.
            MessageDBOperator.addOrUpdateMsgListSync(mySendMsgList);
            MessageCache.getInstance().removeSendingMessages(mySendMsgList);
            MessageCache.getInstance().addSendSuccessMessage(mySendMsgList);
            MQTTHelperV2.getInstance().notifySendSuccessMessage(mySendMsgList);
            for (Message message : mySendMsgList){
                EventBus.getDefault().post(new MessageStatusChangeEvent(message, false));
            }
        } else {
            // Fallback for sends found only in the sending cache. They move to the success cache
            // and MQTT is told, with no database write or event.
            mySendMsgList = MessageCache.getInstance().getSendingMessages(msgCode);
            if (mySendMsgList.size() > 0){
                recResult.isAck = true;
                MessageCache.getInstance().removeSendingMessages(mySendMsgList);
                MessageCache.getInstance().addSendSuccessMessage(mySendMsgList);
                MQTTHelperV2.getInstance().notifySendSuccessMessage(mySendMsgList);
            }
        }
    }

    private void addNewMessage(BaseTopic baseTopic){
        mMessage.setIsAcked(true);
        mMessage.setIsSendFailed(false);
        // Only plain group topics, not department groups, take nn from the group member record.
        // The value is null when no member matches sid and fr.
        if (baseTopic instanceof GroupTopic && !(baseTopic instanceof DepartmentGroupTopic)){
            BuddyInGroup buddyInGroup = BuddyInGroup.getBuddyInGroupBySidAndUserID(mMessage.getSid(), mMessage.getFr());
            mMessage.setNn(buddyInGroup == null ? null : buddyInGroup.getName());
        }

        // The type-specific handler chosen by tp supplies the search text. With no handler, the
        // field is left as it was.
        final BaseMessage baseMessage = MessageManager.getInstance().getMessageByTP(mMessage);
        if (baseMessage != null){
            mMessage.setSearchContent(baseMessage.getSearchContent());
        }
        // Written before checkTopicMsg, so that check sees the new row.
        MessageDBOperator.addOrUpdateMsg(mMessage);

        TopicUtils.checkTopicMsg(mMessage.getSid());
    }
}
