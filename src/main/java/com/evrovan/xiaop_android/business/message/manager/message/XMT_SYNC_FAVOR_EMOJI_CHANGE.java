/*
 * Responds to a favorite emoji change sync by calling XiaopKeepLiveService.updateFavorEmoji and
 * emitting (false, message); the message content is not read.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.business.background_service.XiaopKeepLiveService;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import org.apache.commons.lang3.tuple.Pair;

import rx.Observable;

public class XMT_SYNC_FAVOR_EMOJI_CHANGE extends MessageIgnore {
    public XMT_SYNC_FAVOR_EMOJI_CHANGE() {
    }

    public XMT_SYNC_FAVOR_EMOJI_CHANGE(Message message) {
        mMessage = message;
    }

    @Override
    public boolean needSendReceive() {
        // Returns true, like the other sync handlers here.
        return true;
    }

    @Override
    public String getDescInTopic() {
        return null;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean messageRecResultBean, boolean needUpdateTopic) {
        // Called when the method runs rather than on subscription, so the update starts before the
        // returned Observable is used.
        XiaopKeepLiveService.updateFavorEmoji();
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
