/*
 * Builds and publishes delivery receipts over MQTT, and treats incoming receipts as needing no
 * local work. dealNewMessage emits (true, message) straight away with no side effects. Both
 * sendMessage overloads fill a MessageBean with the given user id, the XMT_MSG_RECEIVE type and a
 * calibrated timestamp, serialize it with Gson and send it to topicId. They differ only in the
 * body: a comma-joined id list prefixed by "." or a single id prefixed by "-~".
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mqtt.MQTTHelperV2;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.paho.client.mqttv3.MqttException;

import rx.Observable;

//消息已接收
public class XMT_MSG_RECEIVE extends MessageIgnore {

    public XMT_MSG_RECEIVE(Message message) {
        mMessage = message;
    }


    @Override
    public String getDescInTopic() {
        // Null is returned here, unlike the empty string the read receipt returns.
        return null;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(
            MessageRecResultBean messageRecResultBean, boolean needUpdateTopic) {
        // Observable.just holds a pair built at call time, so mMessage is read when this method
        // runs, not on subscription.
        return Observable.just(Pair.of(true, mMessage));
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
        // Reports false, like the read receipt and unlike the sync message types.
        return false;
    }

    /**
     * 发送消息
     */
    public static boolean sendMessage(String toUserId, List<String> messageIdList,String topicId) {
        String result = "";
        // Remains false when the MQTT send throws MqttException or any earlier step throws, such
        // as on a null messageIdList.
        boolean success = false;
        try {
            MessageBean messageBean = new MessageBean();
            messageBean.setFr(toUserId);

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(".");
            // Each id is followed by a comma; for example, ["12","15"] builds ".12,15," before
            // trimming.
            for (int i = 0; i < messageIdList.size(); i++) {
                stringBuffer.append(messageIdList.get(i));
                stringBuffer.append(",");
            }
            result = stringBuffer.toString();
            // Trims the last comma, giving ".12,15"; an empty list leaves just ".", which has no
            // comma to trim.
            if (result.endsWith(",")) {
                result = result.substring(0, result.length() - 1);
            }


            messageBean.setTp(MessageManager.XMT_MSG_RECEIVE);
            messageBean.setM(result);
            messageBean.setS(2);
            messageBean.setTs(GlobalVars.getCalibrationTime());
            Gson gson = new Gson();
            String msgJson = gson.toJson(messageBean);
            // The inner catch handles only MqttException, so success is set only after sendMsg
            // returns normally.
            try {
                MQTTHelperV2.getInstance().sendMsg(msgJson,topicId, messageBean.getTs());
                success = true;
            } catch (MqttException e) {
            }

        }catch (Exception e){}
        return success;
    }

    /**
     * 发送消息 一条
     */
    public static boolean sendMessage(String toUserId, long id,String topicId) {
        String result = "";
        boolean success = false;
        try {
            MessageBean messageBean = new MessageBean();
            messageBean.setFr(toUserId);

            StringBuffer stringBuffer = new StringBuffer();
            // Example: id 7 produces the body "-~7", the same prefix the read receipt uses.
            stringBuffer.append("-~");
            stringBuffer.append(id);
            result = stringBuffer.toString();
            if (result.endsWith(",")) {
                result = result.substring(0, result.length() - 1);
            }


            messageBean.setTp(MessageManager.XMT_MSG_RECEIVE);
            messageBean.setM(result);
            messageBean.setS(2);
            messageBean.setTs(GlobalVars.getCalibrationTime());
            Gson gson = new Gson();
            String msgJson = gson.toJson(messageBean);
            try {
                MQTTHelperV2.getInstance().sendMsg(msgJson,topicId, messageBean.getTs());
                success = true;
            } catch (MqttException e) {
            }

        }catch (Exception e){}
        return success;
    }


}
