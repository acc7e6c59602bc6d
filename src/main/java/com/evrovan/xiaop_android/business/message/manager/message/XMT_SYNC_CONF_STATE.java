/*
 * Accepts a conference state sync without acting on it: dealNewMessage only emits (false,
 * message), and the topic description is a fixed label for a voice-conference state change.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import org.apache.commons.lang3.tuple.Pair;

import rx.Observable;

/**
 * 当前会议状态发生变化
 */

public class XMT_SYNC_CONF_STATE extends MessageIgnore {
    /**
     * Leaves mMessage unassigned, so dealNewMessage emits whatever the field already holds.
     */
    public XMT_SYNC_CONF_STATE() {
    }

    public XMT_SYNC_CONF_STATE(Message message) {
        mMessage = message;
    }

    @Override
    public boolean needSendReceive() {
        return true;
    }

    @Override
    public String getDescInTopic() {
        return "语音会议状态变化";
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean messageRecResultBean, boolean needUpdateTopic) {
        // No conference state is read or stored; the pair is built when this method is called.
        return Observable.just(Pair.of(false, mMessage));
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {

    }
}
