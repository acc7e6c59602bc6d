/*
 * A single process-wide instance that hands out increasing message server ids and tracks messages
 * in flight. The next-id counter starts at −1, meaning unknown. It is seeded from the stored
 * preference "keyNextMsgID" or from the newest stored message, and every change is written back.
 * Updates to the counter are synchronized on the instance. The sending and send-success lists each
 * use their own lock, and the success list is trimmed whenever a new message starts sending.
 */
package com.evrovan.xiaop_android.business.message;

import android.util.Log;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class MessageCache {

    /**
     * The instance is created on the first getInstance call, and class initialisation makes that
     * creation happen only once, even across threads.
     */
    private static class MessageCacheWrapper {
        private static final MessageCache instance = new MessageCache();
    }

    private static final String TAG = "MessageCache";

    private MessageCache() {
    }

    public static MessageCache getInstance() {
        return MessageCacheWrapper.instance;
    }

    /*消息发送相关缓存体*/
    private volatile long messageServerIDForNext = -1;
    private final List<Message> sendingMessages = new ArrayList<>();//正在发送中的消息列表
    private final List<Message> sendSuccessMessages = new LinkedList<>();//发送成功的消息列表

    /**
     * Reloads the counter only when it is unknown or when force is set. A stored value of 0 or
     * less then triggers a rebuild on an IO thread.
     */
    public void refresh(boolean force) {
        if (messageServerIDForNext == -1 || force) {
            messageServerIDForNext = KeyValuePair.getPreferLong("keyNextMsgID", -1);
            Log.d(TAG, "refresh messageServerIDForNext=" + messageServerIDForNext);

            // With no stored value, −1 leads to a lookup of the newest message in the database. A
            // stored 0 skips that lookup in checkLastMessage and is simply written back.
            if (messageServerIDForNext <= 0) {
                Observable.just(1)
                        .flatMap((Integer integer) -> {

                            Log.d(TAG, "refresh start");
                            checkLastMessage();
                            Log.d(TAG, "refresh maxServerID=" + messageServerIDForNext);
                            updateServerIDValue();
                            Log.d(TAG, "refresh updateServerIDValue end");
                            return Observable.just(true);
                        })
                        .subscribeOn(Schedulers.io())
                        .subscribe( result -> {

                        }, e -> {
                            SogouPlus.onException(e);
                        });

            }
        }
    }

    /**
     * Only an unknown counter, −1, is seeded from the newest message's server id. It stays −1 when
     * there is no stored message.
     */
    private synchronized void checkLastMessage() {
        if (messageServerIDForNext == -1) {
            Message lastMsg = MessageDBOperator.getLatestMessage();
            messageServerIDForNext = lastMsg != null ? lastMsg.getServerId() : -1;
        }
    }

    /**
     * A −1 counter is never persisted.
     */
    private void updateServerIDValue() {
        if (messageServerIDForNext != -1) {
            KeyValuePair.setPreferValue("keyNextMsgID", messageServerIDForNext);
        }
    }

    /**
     * The counter only moves forward; e.g. if it is 50, an incoming 48 changes nothing and an
     * incoming 55 sets it to 55.
     */
    public synchronized void updateNewMessage(Message message) {
        if (message != null) {
            checkLastMessage();
            long newServerID = message.getServerId();
            if (newServerID >= messageServerIDForNext) {
                messageServerIDForNext = newServerID;
                updateServerIDValue();
            }
        }
    }

    /**
     * Increments and persists the counter before returning it; e.g. 55 returns 56. With no stored
     * message, −1 becomes 0.
     */
    public synchronized long getNextMessageID() {
        checkLastMessage();
        ++messageServerIDForNext;
        updateServerIDValue();
        return messageServerIDForNext;
    }

    /**
     * The two lists are cleared under separate locks, so the pair is not cleared as one atomic
     * step.
     */
    public void clearSendingMessages() {
        synchronized (sendingMessages){
            sendingMessages.clear();
        }
        synchronized (sendSuccessMessages){
            sendSuccessMessages.clear();
        }
    }

    /**
     * 添加正在发送中的消息
     */
    public void addSendingMessage(Message sendMessage) {
        // A message already present by equals is ignored. Each new one triggers trimming of the
        // success list.
        if (sendMessage != null) {
            synchronized (sendingMessages) {
                if (sendingMessages.contains(sendMessage)) {
                    return;
                }
                sendingMessages.add(sendMessage);
            }

            checkAndRemoveSuccessMessage();
        }
    }

    private void checkAndRemoveSuccessMessage() {
        synchronized (sendSuccessMessages) {
            // At 20 or more entries, the 10 oldest are dropped from the front; e.g. 23 entries
            // become 13.
            if (sendSuccessMessages.size() >= 20){
                for(int i = 0; i < 10; ++i) {
                    sendSuccessMessages.remove(0);
                }
            }
        }
    }

    /**
     * 移除正在发送的一条消息
     */
    public void removeSendingMessage(Message message) {
        if (message != null) {
            synchronized (sendingMessages) {
                sendingMessages.remove(message);
            }
        }
    }

    /**
     * 移除正在发送中的消息列表
     */
    public void removeSendingMessages(List<Message> messageList) {
        if (messageList != null && messageList.size() != 0) {
            synchronized (sendingMessages) {
                sendingMessages.removeAll(messageList);
            }
        }
    }

    /**
     * 获取与某个会话相关的正在发送中的消息
     */
    public List<Message> getSendingMessages(String msgCode) {
        // Returns a new list, which is empty for a null code. It holds only the messages whose
        // getMsgCode equals the given code.
        List<Message> tempList = new ArrayList<>();
        if (msgCode != null) {
            synchronized (sendingMessages) {
                for(Message message : sendingMessages) {
                    if (msgCode.equals(message.getMsgCode())) {
                        tempList.add(message);
                    }
                }
            }
        }
        return tempList;
    }

    public boolean isMessageSending(Message message){
        if (message ==null){
            return false;
        }else {
            synchronized (sendingMessages) {
                return sendingMessages.contains(message);
            }
        }
    }

    public void addSendSuccessMessage(Message message) {
        if (message != null) {

            synchronized (sendSuccessMessages) {
                if (sendSuccessMessages.contains(message)) {
                    return;
                }
                sendSuccessMessages.add(message);
            }
        }
    }

    /**
     * Unlike the single-message version, the bulk add does not skip duplicates.
     */
    public void addSendSuccessMessage(List<Message> messageList) {
        if (messageList != null && messageList.size() != 0) {
            synchronized (sendSuccessMessages) {
                sendSuccessMessages.addAll(messageList);
            }
        }
    }

    public boolean isMessageSendSuccess(Message message) {
        if (message == null) {
            return false;
        }
        synchronized (sendSuccessMessages) {
            return sendSuccessMessages.contains(message);
        }
    }
}
