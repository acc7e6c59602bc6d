/*
 * Carries typing-status updates both ways. Incoming messages from other users are parsed from oz
 * into an InputStatus and posted as a ChatInputStatusChangeEvent for the message's sid.
 * sendMessage builds an input-status MessageBean for a sid and publishes it as JSON over MQTT.
 * InputStatus is the shared JSON shape of oz in both directions.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.business.message.event.ChatInputStatusChangeEvent;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mqtt.MQTTHelperV2;

import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class XMT_SYNC_INPUT_STATUS extends MessageIgnore{
    public XMT_SYNC_INPUT_STATUS() {
        // tp=723
    }

    public XMT_SYNC_INPUT_STATUS(Message msg){
        mMessage = msg;
    }

    @Override
    public String getDescInTopic() {
        return null;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean bean, boolean online) {
        // Messages sent by the current user are skipped, so the user's own status echo does not
        // change their own chat state.
        if (!GlobalVars.isMySelf(mMessage.getFr())) {
            EventBus.getDefault().post(
                    new ChatInputStatusChangeEvent(mMessage.getSid(),
                            (InputStatus.getInputStatus(mMessage.getOz(), new InputStatus())).status));
        }
        // Pairs the message with TRUE, where the other sync handlers alongside it return FALSE.
        return Observable.just(Pair.of(Boolean.TRUE, mMessage));
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {

    }

    @Override
    public boolean needSendReceive() {
        return true;
    }


    /**
     * Models the oz payload, a single status field; for example, {"status":1} parses to a status
     * of 1.
     */
    public static class InputStatus{
        public int status;
        /**
         * Gson errors are swallowed. Both a parse error and a null result return defaultStatus,
         * which is null if the caller passes null.
         */
        public static InputStatus getInputStatus(String ozJsonStatus, InputStatus defaultStatus){
            try {
                InputStatus bean =  new Gson().fromJson(ozJsonStatus, InputStatus.class);
                if(bean != null)
                    return bean;
            } catch (Exception e) { }
            return defaultStatus;
        }

        /**
         * Returns this so the call can be chained into setOz, as sendMessage does.
         */
        public InputStatus setStatus(int status) {
            this.status = status;
            return this;
        }

        public boolean isStart() {
            return status == 0;
        }
    }

    /**
     * Publishes the current user's input status to sid. Returns true only if sendMsg returns
     * without throwing, and false on any exception while building, serializing or sending.
     */
    public static boolean sendMessage(String sid, int status) {
        try {
            MessageBean mb = new MessageBean();
            mb.setFr(GlobalVars.uid());
            mb.setTp(MessageManager.XMT_SYNC_INPUT_STATUS);
            mb.setS(2);
            mb.setDp(5);
            mb.setV(2);
            mb.setSid(sid);
            mb.setOz(new InputStatus().setStatus(status));
            // The same calibrated timestamp is written into the JSON and passed to sendMsg.
            mb.setTs(GlobalVars.getCalibrationTime());

            String msg = new Gson().toJson(mb);
            try {
                MQTTHelperV2.getInstance().sendMsg(msg, sid, mb.getTs());
                return true;
            } catch (MqttException e) {

            }
        } catch (Exception e){
        }
        return false;
    }
}
