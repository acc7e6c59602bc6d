/*
 * Represents a message with no content by rendering an empty item layout, binding nothing and
 * giving a fixed description for topic lists. It is neither counted nor ignored, and its
 * new-message handling returns null rather than an Observable.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import org.apache.commons.lang3.tuple.Pair;

import rx.Observable;

public class XMT_CHAT_EMPTY extends BaseMessage {
    public XMT_CHAT_EMPTY(Message mMessage) {
        this.mMessage = mMessage;
    }

    @Override
    public boolean isCountIn() {
        return false;
    }

    @Override
    public boolean isIgnore() {
        return false;
    }

    @Override
    public String getDescInTopic() {
        return "空消息";
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean messageRecResultBean, boolean isSender) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        // The layout is chosen without regard to viewType, and the holder has no child views to
        // bind, which is why bindView does nothing.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_empty, parent, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
