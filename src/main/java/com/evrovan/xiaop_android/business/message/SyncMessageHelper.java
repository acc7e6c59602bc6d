/*
 * Performs a one-time sync of recent chat history after login. It is gated by a stored finished
 * flag and a stored login time, where -1 skips the sync. It calls getRecentChatHistory(40) and
 * fans the returned topics out one by one. For each topic it calls getHistoryMessageBySid with the
 * id parsed from the topic's latest-message JSON. Every returned message is wrapped as raw bytes
 * in an MQTT message and posted sticky on EventBus as an out-injected message. The finished flag
 * is set once more than half the topics have answered, or at once when there are no topics.
 */
package com.evrovan.xiaop_android.business.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageHeaderBean;
import com.evrovan.xiaop_android.business.message.model.RecentTopicBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SyncMessageHelper {
    public static void start() {

        boolean isDeal = XiaopSharedPreferencesHelper.isSyncMessageFinished();
        long loginTime = XiaopSharedPreferencesHelper.getLoginTime();
        Gson gson = new Gson();
        // Single-element arrays let the anonymous callbacks update these counters, since captured
        // locals must be effectively final.
        int[] recentTopicCount = {0};
        int[] successCount = {0};
        if (!isDeal && loginTime != -1) {
            XiaopServiceWrapper.getDefault()
                    .getRecentChatHistory(40)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .flatMap(new Func1<List<RecentTopicBean>, Observable<RecentTopicBean>>() {
                        @Override
                        public Observable<RecentTopicBean> call(List<RecentTopicBean> recentTopicBeans) {
                            Observable result;
                            // A null or empty list marks the sync finished right away, because no
                            // responses will arrive to reach the half threshold.
                            if (recentTopicBeans != null && recentTopicBeans.size() > 0) {
                                recentTopicCount[0] = recentTopicBeans.size();
                                result = Observable.from(recentTopicBeans);
                            } else {
                                XiaopSharedPreferencesHelper.dealSyncMessageFinished();
                                result = Observable.empty();
                            }
                            return result;
                        }
                    })
                    .flatMap(new Func1<RecentTopicBean, Observable<List<MessageHeaderBean>>>() {
                        @Override
                        public Observable<List<MessageHeaderBean>> call(RecentTopicBean recentTopicBean) {
                            // The id stays 0 when the topic's message is empty or fails to parse;
                            // parse errors are swallowed so one bad topic does not end the stream.
                            long id = 0;
                            try {
                                if (!TextUtils.isEmpty(recentTopicBean.getMsg())) {
                                    MessageBean messageBean = null;
                                    try {
                                        messageBean = gson.fromJson(recentTopicBean.getMsg(), MessageBean.class);
                                    } catch (Exception e) {
                                    }
                                    if (messageBean != null) {
                                        id = messageBean.getId();
                                    }
                                }
                            } catch (Exception e) {
                            }

                            return XiaopServiceWrapper
                                    .getDefault()
                                    .getHistoryMessageBySid(recentTopicBean.getSid(), id, 20L)
                                    .compose(XiaopServiceWrapper.transformWithoutError());

                        }
                    })
                    .subscribe(new Action1<List<MessageHeaderBean>>() {
                                   @Override
                                   public void call(List<MessageHeaderBean> listMessageHeaderBean) {
                                       successCount[0]++;
                                       // Integer division sets the threshold: with 5 topics, 5/2
                                       // is 2, so the third response marks the sync finished; with
                                       // 1 topic the first response does.
                                       if (successCount[0] > (recentTopicCount[0] / 2)) {
                                           XiaopSharedPreferencesHelper.dealSyncMessageFinished();
                                       }

                                       if (listMessageHeaderBean != null) {

                                           List<Long> ids = new LinkedList<>();
                                           for (MessageHeaderBean mhb : listMessageHeaderBean) {
                                               try {
                                                   MessageBean mb = gson.fromJson(mhb.msg, MessageBean.class);
                                                   ids.add(mb.getId());
                                                   MqttMessage message = new MqttMessage();
                                                   // The payload is the message JSON encoded with the
                                                   // platform default charset by String.getBytes().
                                                   message.setPayload((mhb.msg).getBytes());
                                                   EventBus.getDefault().postSticky(new com.evrovan.xiaop_android.mqtt.model.MqttMessage(mhb.sid, message, true).setOutInject(true));
                                               } catch (Exception e) {
                                                   SogouPlus.onException(e);
                                               }
                                           }
                                       }
                                   }
                               },
                            throwable -> {
                            });
        }
    }
}
