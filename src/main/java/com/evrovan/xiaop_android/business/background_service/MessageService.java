/*
 * Keeps an MQTT chat connection running as a started, unbound Android service and hands each
 * incoming MQTT message to a message handler. For a user with a non-empty uid, onStartCommand does
 * one of two things: if no broker addresses are stored, it fetches them first and then starts
 * MQTT; otherwise it starts MQTT at once with the stored list and refreshes that list in the
 * background. An "offline" intent extra also asks the connection to pull offline messages. The
 * service registers on EventBus in onCreate, and in onDestroy it unregisters and stops MQTT. The
 * static instance it sets in between backs isReady.
 */
package com.evrovan.xiaop_android.business.background_service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.event.ResumeLastMsgEvent;
import com.evrovan.xiaop_android.business.login.bean.TcpHostBean;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mqtt.MQTTHelperV2;
import com.evrovan.xiaop_android.mqtt.model.MqttMessage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.bean.MqttAddressBean;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MessageService extends Service {
    private final static String TAG = "MessageService";
    /**
     * Set in onCreate and cleared in onDestroy, so isReady reports whether a live service object
     * exists.
     */
    private static MessageService instance;

    public static boolean isReady() {
        return instance != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand flags=" + flags + ",startId=" + startId + ",intent=" + intent);



        // With an empty uid no connection work is done, but the service still asks to be restarted
        // as sticky.
        if (!TextUtils.isEmpty(GlobalVars.uid())) {

            // A null intent, which the system can pass when it restarts a sticky service, counts
            // as no offline fetch.
            boolean isGetOfflineMsg = intent == null ? false : intent.getBooleanExtra("offline", false);


            // With no stored addresses MQTT can only start once the fetch succeeds. With stored
            // ones it starts now, and the refreshed list is only saved, with no second start.
            if(GlobalVars.isMqttAddressEmpty()) {
                updateMqttAddress(true, isGetOfflineMsg);
            }else {
                startMqtt(isGetOfflineMsg);
                updateMqttAddress(false, isGetOfflineMsg);
            }
        }

        return Service.START_STICKY;
    }

    private void updateMqttAddress(boolean isStartMqtt, boolean isGetOfflineMsg) {
        try {
            // Throttle. If the last fetch was requested under 5000 ms of uptime ago, no request is
            // made and a wanted start goes ahead with the current addresses. For example, calls at
            // 10000 and 13000 ms mean the second one skips the fetch.
            if (SystemClock.uptimeMillis() - GlobalVars.lastMqttAddressTime < 5000) {
                if (isStartMqtt) {
                    startMqtt(isGetOfflineMsg);
                }
                return;
            }
            XiaopServiceWrapper.mDefault = null;
            // The time is stamped before the request is sent, so calls made while it is still in
            // flight are throttled too.
            GlobalVars.lastMqttAddressTime = SystemClock.uptimeMillis();
            Observable<com.evrovan.xiaop_android.base.BaseBean<List<TcpHostBean>>> getChatTcpHost;
            getChatTcpHost = XiaopServiceWrapper.getDefault().getChatTcpHosts();
            getChatTcpHost.compose(XiaopServiceWrapper.<List<TcpHostBean>>transform())
                    .observeOn(Schedulers.io())
                    .subscribe(tcpHostBeans -> {
                        List<MqttAddressBean> mqttAddressList = new ArrayList<>();
                        // A null host list stores an empty address list rather than keeping the
                        // old one.
                        if(tcpHostBeans != null) {
                            for (TcpHostBean tcpHostBean : tcpHostBeans) {
                                mqttAddressList.add(new MqttAddressBean(tcpHostBean.host, tcpHostBean.protocol, tcpHostBean.port));
                            }
                        }
                        GlobalVars.setMqttAddress(mqttAddressList);
                        if (isStartMqtt) {
                            startMqtt(isGetOfflineMsg);
                        }
                    }, (e) -> {
                        // Resetting the time to 0 lets the next call fetch at once instead of
                        // waiting out the 5 s window. MQTT is not started here, even when
                        // isStartMqtt was true.
                        GlobalVars.lastMqttAddressTime = 0;
                        SogouPlus.onException(e);
                    });
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    private void startMqtt(boolean isGetOfflineMsg) {
        try {
            MQTTHelperV2.getInstance().start();

            Log.e("matt","是否拉取离线消息:"+isGetOfflineMsg);
            if(isGetOfflineMsg) {
                MQTTHelperV2.getInstance().startGetOfflineMsg();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only used in started mode.
        return null;
    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
        MQTTHelperV2.getInstance().stop();
        instance = null;
        super.onDestroy();
    }

    /**
     * The store was rebuilt (StoreManager's upgrade, or a cancelled data upgrade, both post this
     * sticky): the last messages of the recent conversations are fetched again, once, here, where
     * the MqttMessage events that the recovery posts are received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onResumeLastMsg(ResumeLastMsgEvent event) {
        // removeStickyEvent returns true only if the event was still stored, so a repeated
        // delivery of the same sticky event does not run the recovery again.
        if (EventBus.getDefault().removeStickyEvent(event)) {
            MessageUtils.recoverMessage(0, 0, null);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onReceivedMessage(MqttMessage message) {
        try {
            // Removing the sticky copy first stops a later EventBus registration from redelivering
            // the same message. BACKGROUND mode keeps parsing off the main thread.
            EventBus.getDefault().removeStickyEvent(message);
            String messageJsonStr = message.message.toString();

            MessageBean mb = new Gson().fromJson(messageJsonStr, MessageBean.class);
            // The sid takes the topic before the xppub rewrite below, so it keeps the original
            // topic.
            mb.setSid(message.topic);

            // A message that names a platform which is not Android is reported and dropped.
            if (mb.hasDP() && !mb.isAndroidDP()) {
                SogouPlus.onException(new Exception(message.toString() + "消息非android平台"));
            } else {
                BaseMessage checkBaseMessage = MessageManager.getInstance().getMessageByTP(mb.toMessage());
                // The broadcast topic xppub is rewritten on the MqttMessage after the handler
                // lookup. For example, fr "12" and uid "34" give "k-12-34".
                if (message.topic.equalsIgnoreCase("xppub")) {
                    message.topic = "k-" + mb.getFr() + "-" + GlobalVars.uid();
                }
                // A type with no matching handler is only reported.
                if (checkBaseMessage == null) {
                    SogouPlus.onException(new Exception(message.toString() + "消息未处理"));
                } else {
                    checkBaseMessage.dealRecMessage(message.isReaded, message.isOutInject);
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a null field is reported here instead of breaking the subscriber.
            SogouPlus.onException(e);
        }
    }

}
