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
import com.evrovan.xiaop_android.business.background_service.XiaopKeepLiveService;

/**
 * 同步：查看手机号申请 (tp 710): someone asked to see this user's phone number; the request
 * counters are read again.
 */
public class XMT_SYNC_VIEW_PHONE extends MessageIgnore {

    public XMT_SYNC_VIEW_PHONE(Message message) {
        mMessage = message;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean recResult, boolean isRead) {
        XiaopKeepLiveService.checkAllUnReadCount();
        return Observable.just(Pair.of(true, mMessage));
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
