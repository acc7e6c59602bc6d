/*
 * Polls the server once a second for the pay status of one red package code and reports the
 * outcome to a listener. start() schedules a CheckTimeTask on the instance's Timer. Ticks one to
 * nine each send a pollRedpStatus request, and the tenth tick cancels the task and reports
 * failure. A reply with status 1 cancels the task and reports success. The second constructor
 * supplies a listener that, on success, sends a red package chat message and posts a
 * RedpackagePaySuccessEvent with the send result, and on failure posts a false event.
 */
package com.evrovan.xiaop_android.business.webview.redpackage;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_RED_PACKAGE;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.model.RedPackageMBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.redpackage.bean.PayStatusBean;
import com.evrovan.xiaop_android.redpackage.bean.RedpCreateBean;
import com.evrovan.xiaop_android.redpackage.event.RedpackagePaySuccessEvent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class PollStatus {

    /**
     * Receives true once status 1 is seen, or false after the tenth tick without it.
     */
    public interface IPoolStatusListener {
        public void onStatusChange(boolean isPaySuccess);
    }

    private Timer loopTimer;
    private TimerTask timeTask;
    private String code;
    /**
     * Counts ticks since the last start(), which resets it to zero.
     */
    private int tryTimes;
    private IPoolStatusListener listener;

    public PollStatus(String code, IPoolStatusListener listener) {
        this.code = code;
        this.listener = listener;
        // One Timer per instance, and every start() schedules on its thread.
        this.loopTimer = new Timer();
    }

    /**
     * Binds the success path to redpCreateBean: its sid finds the topic, its code and title fill
     * the message body, and its recipient receives the message.
     */
    public PollStatus(String code, final RedpCreateBean redpCreateBean) {
        this(code, new IPoolStatusListener() {
            @Override
            public void onStatusChange(boolean isPaySuccess) {
                if (isPaySuccess) {
                    Topic topic = Topic.getSingleTopicBySid(redpCreateBean.getSid());
                    BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
                    RedPackageMBean redPackageMBean = new RedPackageMBean();
                    redPackageMBean.setCode(redpCreateBean.getCode());
                    redPackageMBean.setStatus(-1);
                    redPackageMBean.setTitle(redpCreateBean.getTitle());
                    redPackageMBean.setSummary("查看红包");

                    // 21: red package message type
                    Message message = new Message(21,redPackageMBean.encode());

                    // The Boolean the send emits becomes the event's flag, so a failed send still
                    // reports through the same event type.
                    new XMT_CHAT_RED_PACKAGE().sendMessage(redpCreateBean.getTo(), baseTopic,
                            message
                    )
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    EventBus.getDefault().post(new RedpackagePaySuccessEvent(aBoolean));
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    SogouPlus.onException(throwable);
                                }
                            });
                } else {
                    EventBus.getDefault().post(new RedpackagePaySuccessEvent(false));
                }
            }
        });
    }

    public void start() {
        // Cancelling the previous task keeps a single poller running, and the identity check in
        // the reply handler then ignores replies from the replaced task.
        if (timeTask != null) {
            timeTask.cancel();
        }
        tryTimes = 0;
        timeTask = new CheckTimeTask();
        // The first tick comes one second after start() and later ticks come one second apart, so
        // failure is reported on the tenth tick, about ten seconds in.
        loopTimer.schedule(timeTask, 1000, 1000);
    }

    private class CheckTimeTask extends TimerTask {

        @Override
        public void run() {
            tryTimes++;
            if (tryTimes < 10) {
                XiaopServiceWrapper.getDefault().pollRedpStatus(code)
                        .compose(XiaopServiceWrapper.<PayStatusBean>transformWithoutError())
                        .subscribe(new Action1<PayStatusBean>() {
                    @Override
                    public void call(PayStatusBean payStatusBean) {
                        // Checking that timeTask is still this task means a reply that arrives
                        // after success, after the tenth tick, or after a restart finds a null or
                        // different task and is dropped.
                        if (payStatusBean.getStatus() == 1 && timeTask == CheckTimeTask.this) {
                            if (timeTask != null) {
                                timeTask.cancel();
                                timeTask = null;
                            }
                            if (listener != null) {
                                listener.onStatusChange(true);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // Request errors are ignored, and the next tick simply asks again.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
            } else {
                if (timeTask != null) {
                    timeTask.cancel();
                    timeTask = null;
                }
                if (listener != null) {
                    listener.onStatusChange(false);
                }
            }

        }
    }

}
