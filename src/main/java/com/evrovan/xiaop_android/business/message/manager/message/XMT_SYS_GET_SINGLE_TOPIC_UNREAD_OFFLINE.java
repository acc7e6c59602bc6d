package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.business.message.OfflineMessageUtils;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mqtt.MQTTHelperV2;

import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.paho.client.mqttv3.MqttException;

import rx.Observable;

/**
 * 请求单个会话未读的离线消息 (tp 803): asks for the unread messages of one conversation; the
 * server answers with them and then this type, which ends the request.
 */
public class XMT_SYS_GET_SINGLE_TOPIC_UNREAD_OFFLINE extends MessageIgnore {

    public XMT_SYS_GET_SINGLE_TOPIC_UNREAD_OFFLINE(Message message) {
        mMessage = message;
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
        OfflineMessageUtils.onOffLineReqEnd(mMessage.getSid(), true);
        return Observable.just(Pair.of(false, mMessage));
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int type) {
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
    }

    /**
     * Asks for up to count unread messages of topicSid; false when it could not be sent.
     */
    public static boolean sendMessage(String topicSid, String userNumber, int count) {
        try {
            MessageBean messageBean = new MessageBean();
            messageBean.setFr(userNumber);
            messageBean.setTp(MessageManager.XMT_SYS_GET_SINGLE_TOPIC_UNREAD_OFFLINE);
            messageBean.setM(String.valueOf(count));
            messageBean.setS(2);
            messageBean.setTs(GlobalVars.getCalibrationTime());
            MQTTHelperV2.getInstance().sendMsg(new Gson().toJson(messageBean), topicSid, messageBean.getTs());
            return true;
        } catch (MqttException e) {
        } catch (Exception e) {
        }
        return false;
    }
}
