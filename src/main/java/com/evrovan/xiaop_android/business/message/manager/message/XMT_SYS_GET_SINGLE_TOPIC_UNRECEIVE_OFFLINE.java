/*
 * Builds and publishes the system request that asks for one conversation's unreceived offline
 * messages, and also handles an incoming message of that same type. The static sendMessage packs
 * the user number, this message type and the requested offline type into a MessageBean, serialises
 * it with Gson and publishes it over MQTT to the conversation's sid. When such a message arrives,
 * dealNewMessage closes the pending offline request for its sid and emits the message with a false
 * flag. It asks for no receipt, has no conversation-list text and draws no row.
 */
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
 * 请求单个会话未接收的离线消息
 */

public class XMT_SYS_GET_SINGLE_TOPIC_UNRECEIVE_OFFLINE extends MessageIgnore {

    public XMT_SYS_GET_SINGLE_TOPIC_UNRECEIVE_OFFLINE() {
    }

    /**
     * dealNewMessage reads the sid from mMessage, so mMessage must be set, as this constructor
     * does, before that method runs.
     */
    public XMT_SYS_GET_SINGLE_TOPIC_UNRECEIVE_OFFLINE(Message message) {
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
        // Marks the offline request for this message's sid as ended, passing false, before the
        // message is emitted.
        OfflineMessageUtils.onOffLineReqEnd(mMessage.getSid(), false);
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
     * Returns true only when sendMsg returns normally; an MqttException while sending, or any
     * other exception while building or sending, gives false, so the caller cannot tell which step
     * failed.
     */
    public static boolean sendMessage(String topicSid, String userNumber, int offlineMsgType) {
        try {
            MessageBean messageBean = new MessageBean();
            messageBean.setFr(userNumber);
            messageBean.setTp(MessageManager.XMT_SYS_GET_SINGLE_TOPIC_UNRECEIVE_OFFLINE);
            messageBean.setM(String.valueOf(offlineMsgType));
            messageBean.setS(2);
            // The timestamp comes from the calibrated clock, and the same value is passed to
            // sendMsg alongside the JSON.
            messageBean.setTs(GlobalVars.getCalibrationTime());
            String msgStr = new Gson().toJson(messageBean);
            try {
                MQTTHelperV2.getInstance().sendMsg(msgStr, topicSid, messageBean.getTs());
                return true;
            } catch (MqttException e) {
            }
        } catch (Exception e) {
        }
        return false;
    }

}
