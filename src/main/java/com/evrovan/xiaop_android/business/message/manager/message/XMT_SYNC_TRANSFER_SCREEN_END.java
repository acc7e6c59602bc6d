package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import com.evrovan.xiaop_android.business.transferscreen.event.TransferScreenRefreshEndEvent;

/**
 * 同步：投屏结束 (tp 716): casting to a meeting-room screen has ended; screens listing the casts read them again.
 */
public class XMT_SYNC_TRANSFER_SCREEN_END extends MessageIgnore {

    public XMT_SYNC_TRANSFER_SCREEN_END(Message message) {
        mMessage = message;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean recResult, boolean isRead) {
        com.evrovan.xiaop_android.business.transferscreen.TransferScreenHelper.getInstance().updateScreenInfos(); // posts TransferScreenRefreshEndEvent when read
        return Observable.just(Pair.of(false, mMessage));
    }

    @Override
    public boolean needSendReceive() {
        return false;
    }

    @Override
    public String getDescInTopic() {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int type) {
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
    }
}
