/*
 * Queues outgoing MQTT publish tasks and drains them on one background thread, which the
 * constructor starts. Callers add tasks through addSendTask. The loop copies the queue while
 * holding this object's lock and publishes each copy outside it. onMqttSendEnd writes the outcome
 * to the Message record and parks unacknowledged tasks in ackWaitTaskList. checkAckWaitTaskList
 * requeues parked tasks after a timeout, and notifySendSuccessMessage drops them when acks arrive.
 * taskList and ackWaitTaskList are guarded by this object's monitor; calculateTimeMap is locked on
 * itself.
 */
package com.evrovan.xiaop_android.mqtt;

import android.os.SystemClock;
import android.util.Log;

import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Longs;
import com.evrovan.xiaop_android.business.message.MessageCache;
import com.evrovan.xiaop_android.business.message.event.MessageStatusChangeEvent;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.log.Logger;
import com.evrovan.xiaop_android.mqtt.model.MqttMessageSendTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.greenrobot.eventbus.EventBus;

class MqttSender implements Runnable{
    private final MQTTHelperV2 mqttHelperV2;
    /**
     * Pending tasks, guarded by this. Entries stay after being copied for sending; only
     * clearSuccessFailTask removes them, once their state is 1 or -1.
     */
    private final List<MqttMessageSendTask> taskList = new ArrayList<>();
    /**
     * Locked on the map itself rather than on this. Values are System.currentTimeMillis() readings
     * stored as strings.
     */
    private final HashMap<String, String> calculateTimeMap = new HashMap<>();//msgcode_android与客户端时间戳
    /**
     * Tasks that were published or failed but whose Message is not yet acked, guarded by this.
     * Acks in notifySendSuccessMessage or timeouts in checkAckWaitTaskList take them out.
     */
    private final List<MqttMessageSendTask> ackWaitTaskList = new ArrayList<>();
    private long lastAckTime = 0;
    /**
     * Uptime in ms of the last ack check; that check also uses it as "now" for its timeouts.
     */
    private long lastCheckTime = 0;//限制检查重发消息的频率

    private static final String TAG = "MqttSender";


    public MqttSender(MQTTHelperV2 mqttHelperV2) {
        this.mqttHelperV2 = mqttHelperV2;


        // The send loop is a while(true) with no exit, so each instance keeps one thread running.
        new Thread(this).start();
    }

    @Override
    public void run() {
        // Reused across passes: after a batch it is cleared, not nulled, so later idle passes
        // iterate an empty list.
        List<MqttMessageSendTask> dealList = null;
        while (true){

            MqttClient mqttClient;
            synchronized (this){//notify
                // Runs first so that tasks finished in the previous pass are not copied and
                // published again.
                clearSuccessFailTask();//清除已经发送成功或失败的消息
                mqttClient = mqttHelperV2.mClient;

                int taskSize = taskList.size();

                // Work is done only when both the helper and its client report connected and
                // something is queued or waiting for an ack. Otherwise the loop waits with no
                // timeout until addSendTask calls IOUtils.notify on this object.
                if ((mqttHelperV2.isConnected() && mqttClient!=null && mqttClient.isConnected())
                        && (taskSize>0
                        || ackWaitTaskList.size()>0)
                    ) {

                    boolean ready = true;
                    // When only ack-waiters remain, the check is throttled. If the last check was
                    // under 2000 ms ago (checked at 10000, now 11500), the loop waits up to 1000
                    // ms and tries again.
                    if(taskSize==0){
                        long nowTime = SystemClock.uptimeMillis();
                        if(nowTime - lastCheckTime < 2000){
                            ready = false;
                        }
                    }

                    if(ready){
                        if(taskSize!=0){
                            // The copy is taken under the lock so publishing below can run
                            // unlocked while addSendTask keeps appending.
                            dealList = new ArrayList<>(taskList);//防止ConcurrentModificationException
                        }
                    }else{
                        //等待
                        IOUtils.wait(this, 1000);
                        continue;
                    }
                }else{//等待
                    IOUtils.wait(this, 0);
                    continue;
                }
            }

            if(dealList != null){
                for(MqttMessageSendTask task : dealList){
                    handleMqttSendTask(mqttClient, task);
                }

                dealList.clear();
            }

            try{
                // Runs after every pass that gets past the waits, including right after
                // publishing; timed-out tasks are requeued and picked up on the next pass.
                // Catching Throwable keeps the loop alive.
                checkAckWaitTaskList(mqttClient);
            }catch (Throwable e){
                SogouPlus.onException(e);
            }

        }
    }

    //清除已经发送成功或失败的消息
    private void clearSuccessFailTask(){
        int taskSize = taskList.size();
        // Walks backwards so that removing index i does not shift entries still to be visited.
        for(int i=taskSize-1; i>=0; i--){
            MqttMessageSendTask task = taskList.get(i);
            if(!task.isNeedSend()){
                taskList.remove(i);
            }
        }
    }

    private void handleMqttSendTask(MqttClient mqttClient, MqttMessageSendTask sendTask){
        // A task bound to another client (queued while the connection was down) is rebound and
        // published in its turn, so it goes out before the tasks queued after it.
        sendTask.mqttClient = mqttClient;
        Log.e("matt_handleSendTask", "handleMqttSendTask sendTask="+sendTask);
        Logger.d(TAG, "handleMqttSendTask sendTask="+sendTask);
        // Records the wall-clock send time under the msgcode_android value, which
        // calculateMsgSendTime later consumes.
        putMsgToTimeMap(sendTask.msgContent);
        try {
            // Uptime, not wall clock, because checkAckWaitTaskList compares it with
            // SystemClock.uptimeMillis().
            sendTask.lastSendTime = SystemClock.uptimeMillis();//记录发送时间
            mqttClient.publish(sendTask.sid, sendTask.mqttMessage);
            sendTask.setSendResult(true);
            onMqttSendEnd(sendTask);
        } catch (MqttException e1) {
            // An MqttException marks the task -1. Both outcomes pass through onMqttSendEnd, and
            // clearSuccessFailTask then drops the task from taskList on the next pass.
            SogouPlus.onException(e1);
            sendTask.setSendResult(false);
            onMqttSendEnd(sendTask);
        }
    }

    private void putMsgToTimeMap(String msg) {
        try {
            // Extracts the value of a "msgcode_android" string field from the JSON text. Text
            // without that field records nothing; a null msg throws NullPointerException, which is
            // caught and reported below.
            String regEx = "\"msgcode_android\":\"([^\"]+)\"";
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(msg);
            if(matcher.find()){
                String msg_androidId = matcher.group(1);
                long nowTime = System.currentTimeMillis();
                synchronized (calculateTimeMap) {
                    calculateTimeMap.remove(msg_androidId);
                    calculateTimeMap.put(msg_androidId, String.valueOf(nowTime));
                }
            }
        }catch (Exception e){
            SogouPlus.onException(e);
        }
    }

    //发送成功或失败后，mqtt保存消息
    private void onMqttSendEnd(MqttMessageSendTask sendTask){
        Logger.i(TAG, "onMqttSendEnd sendTask="+sendTask);
        // Only tasks whose offlineKey is a Message get a state update and ack waiting; other tasks
        // are never parked for resend.
        if(sendTask.offlineKey instanceof Message){
            Message message = (Message) sendTask.offlineKey;
            // A Message with id 0 gets no DB write, no ack wait and no status event.
            if(message.getId()==0){
                return;
            }
            boolean isSendSuccess = sendTask.isSendSuccess();
            if(isSendSuccess) {
                message.setMqttSend(true);
            } else{
                message.setMqttSend(false);
                message.setSendFailed(true);
            }
            //数据库中已不存在该消息
            if(!MessageDBOperator.isMsgExist(message)){
                MessageCache.getInstance().removeSendingMessage(message);
                return;
            }
            MessageDBOperator.addOrUpdateMsgWithCheckAck(message);
            if(!isSendSuccess){
                MessageCache.getInstance().removeSendingMessage(message);//发送失败从内存中移除
            }
            boolean isAcked = message.isAcked();
            Logger.i(TAG, "onMqttSendEnd isAcked="+isAcked);
            // A failed publish is unacked too, so it also lands here and is republished after the
            // ack timeout.
            if(!isAcked) {
                synchronized (this) {
                    ackWaitTaskList.add(sendTask);
                }
            }

            //通知view状态改变
            EventBus.getDefault().post(new MessageStatusChangeEvent(message, false));
        }
    }

    //检查ack超时的任务
    private synchronized void checkAckWaitTaskList(MqttClient mqttClient){
        lastCheckTime = SystemClock.uptimeMillis();
        Logger.i(TAG, "checkAckWaitTaskList ackWaitTaskSize="+ackWaitTaskList.size());
        for (int i = 0; i < ackWaitTaskList.size(); i++) {
            MqttMessageSendTask task = ackWaitTaskList.get(i);

            boolean ready = false;
            // The timeout is 15 s if the task went out on the current client and 6 s if the client
            // has changed since. Example: sent at uptime 10000 on the same client, a check at
            // 25000 gives 15000 >= 15000, so the task is requeued.
            long maxTime = 15 * 1000;
            if(task.mqttClient != mqttClient){//不是同一个tcp的mqtt
                maxTime = 6 * 1000;
            }
            if(lastCheckTime-task.lastSendTime>=maxTime){
                ready = true;
            }

            if(ready){
                // Removing and then stepping i back keeps the index on the element that slid into
                // slot i.
                ackWaitTaskList.remove(i);
                Logger.i(TAG, "checkAckWaitTaskList ackResendTask="+task);
                i--;
                task.mqttClient = mqttClient;
                // Resetting to 0 makes isNeedSend true again, so clearSuccessFailTask keeps the
                // task until it is republished. addSendTask re-enters this monitor, which Java
                // allows.
                task.state = 0;//重置为未发送
                addSendTask(task);
            }
        }
    }

    /**
     * Null tasks are ignored; otherwise the send loop is woken.
     */
    public synchronized void addSendTask(MqttMessageSendTask sendTask){
        if(sendTask!=null){
            taskList.add(sendTask);
            IOUtils.notify(this);
        }
    }

    //计算消息从发出到现在的耗时
    protected void calculateMsgSendTime(String msg) {
        try {
            String regEx = "\"msgcode_android\":\"([^\"]+)\"";
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(msg);
            if(matcher.find()){
                String msg_androidId = matcher.group(1);
                String sendStartValue;
                synchronized (calculateTimeMap) {
                    // Removing the entry means only the first call per msgcode_android value is
                    // timed.
                    sendStartValue = calculateTimeMap.remove(msg_androidId);
                }
                if(sendStartValue != null){
                    long nowTime = System.currentTimeMillis();
                    long sendStartTime = Longs.parseLong(sendStartValue, 10, nowTime);
                    Map<String, String> result = new HashMap<>();
                    // Example: a stored 1000 with now at 1350 gives "350"; the difference is cast
                    // to int.
                    result.put("diffMs", String.valueOf((int) (nowTime - sendStartTime)));
                }
            }
        }catch (Exception e){
            SogouPlus.onException(e);
        }
    }

    /**
     * Drops waiting tasks whose Message is in messageList, matched by indexOf and so by equals. A
     * waiting task whose offlineKey is not a Message is dropped by any non-empty call.
     */
    public void notifySendSuccessMessage(List<Message> messageList) {
        int messageListSize = messageList == null ? 0 : messageList.size();
        if(messageListSize == 0) {
            return;
        }
        try{
            lastAckTime = SystemClock.uptimeMillis();
            MqttMessageSendTask task;
            synchronized (this) {
                for(int i=0; i<ackWaitTaskList.size(); i++) {
                    task = ackWaitTaskList.get(i);
                    if((task.offlineKey instanceof Message)
                            && messageList.indexOf(task.offlineKey) == -1) {
                        continue;
                    }
                    ackWaitTaskList.remove(i);
                    i--;
                }
            }
        }catch (Throwable e){
            SogouPlus.onException(e);
        }
    }
}
