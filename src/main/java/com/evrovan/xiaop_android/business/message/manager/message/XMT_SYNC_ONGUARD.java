/*
 * Handles an on-guard sync message as a no-op. It asks for no receive acknowledgement, has no
 * topic description and no view, and returns the message unchanged, paired with FALSE.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import org.apache.commons.lang3.tuple.Pair;

import rx.Observable;

public class XMT_SYNC_ONGUARD extends MessageIgnore{
    public XMT_SYNC_ONGUARD(Message msg){
        mMessage = msg;
    }

    @Override
    public boolean needSendReceive() {
        // Returns false, whereas most of the other sync handlers in this package return true.
        return false;
    }

    @Override
    public String getDescInTopic() {
        return null;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean bean, boolean online) {
        return Observable.just(Pair.of(Boolean.FALSE, mMessage));
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {

    }
}
