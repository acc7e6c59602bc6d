/*
 * Handles a vtop sync message by triggering TopicUtils.checkFixedTopState. The message content is
 * not read, and the message is returned paired with FALSE.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.topic.TopicUtils;

import org.apache.commons.lang3.tuple.Pair;

import rx.Observable;

public class XMT_SYNC_STANZA_VTOP extends MessageIgnore{
    public XMT_SYNC_STANZA_VTOP() {
    }

    public XMT_SYNC_STANZA_VTOP(Message msg){
        mMessage = msg;
    }

    @Override
    public boolean needSendReceive() {
        return true;
    }

    @Override
    public String getDescInTopic() {
        return null;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean bean, boolean online) {
        // Runs synchronously, so the fixed-top state has been rechecked by the time the Observable
        // is returned.
        TopicUtils.checkFixedTopState();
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
