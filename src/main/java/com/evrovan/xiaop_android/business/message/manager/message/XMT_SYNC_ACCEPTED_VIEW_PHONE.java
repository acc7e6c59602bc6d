/*
 * Reacts to a sync message by posting a sticky ViewPhoneAcceptedEvent on EventBus when its
 * Observable is subscribed, then emitting (true, message); the message content itself is never
 * read.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.business.contacts.event.ViewPhoneAcceptedEvent;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class XMT_SYNC_ACCEPTED_VIEW_PHONE extends MessageIgnore {

    /**
     * This constructor leaves mMessage unassigned, so the emitted pair carries whatever that field
     * already holds.
     */
    public XMT_SYNC_ACCEPTED_VIEW_PHONE() {
    }

    public XMT_SYNC_ACCEPTED_VIEW_PHONE(Message message) {
        mMessage = message;
    }


    @Override
    public boolean needSendReceive() {
        // Returns true, unlike the read and receive receipt types.
        return true;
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
                    // Sticky posting keeps the last event in EventBus, so a subscriber that
                    // registers after this runs still receives it.
                    EventBus.getDefault().postSticky(new ViewPhoneAcceptedEvent());
                    pairEmitter.onNext(Pair.of(true, mMessage));
                    pairEmitter.onCompleted();
                } catch (Exception e) {
                    // An exception from posting goes to onError and is not reported anywhere else.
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
}
