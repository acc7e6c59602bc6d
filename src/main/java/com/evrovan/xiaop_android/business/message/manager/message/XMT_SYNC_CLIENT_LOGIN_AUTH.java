/*
 * Handles a client login authorization sync by showing a popup only when the message is recent. On
 * subscription, dealNewMessage compares the message timestamp with the calibrated current time. If
 * the difference is within the limit, it parses the message's oz field into auth info and posts it
 * as a sticky ClientAuthPopupEvent. It then emits (true, message) unless something throws.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.business.auth.bean.ClientAuthInfoBean;
import com.evrovan.xiaop_android.business.auth.event.ClientAuthPopupEvent;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.global.GlobalVars;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class XMT_SYNC_CLIENT_LOGIN_AUTH extends MessageIgnore {

    public XMT_SYNC_CLIENT_LOGIN_AUTH(Message message) {
        mMessage = message;
    }

    @Override
    public String getDescInTopic() {
        return null;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(
            MessageRecResultBean messageRecResultBean, boolean needUpdateTopic) {
        return Observable.fromEmitter(new Action1<Emitter<Pair<Boolean, Message>>>() {
            @Override
            public void call(Emitter<Pair<Boolean, Message>> pairEmitter) {
                try {
                    long ts = mMessage.getTs();
                    long now = GlobalVars.getCalibrationTime();
                    // The difference is divided by 1000 with integer truncation; for example, ts
                    // 1,000,000 with now 1,060,999 gives 60 and passes, while now 1,061,000 gives
                    // 61 and is skipped.
                    long timeDiff = (now - ts) / 1000;
                    // A timestamp later than now gives a negative difference, which also passes
                    // this check.
                    if (timeDiff <= 60) {
                        // Sticky posting lets a popup subscriber that registers later still
                        // receive the event.
                        EventBus.getDefault()
                                .postSticky(
                                        new ClientAuthPopupEvent(
                                                ClientAuthInfoBean.getAuthInfo(mMessage.getOz(), null)));
                    }
                    // The message is emitted whether or not the popup was posted, so stale
                    // messages complete normally.
                    pairEmitter.onNext(Pair.of(true, mMessage));
                    pairEmitter.onCompleted();
                } catch (Exception e) {
                    pairEmitter.onError(e);
                }
            }
        }, Emitter.BackpressureMode.LATEST);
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
        return true;
    }
}
