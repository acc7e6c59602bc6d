/*
 * Handles a client state change sync by refreshing the authorized client list when the message's
 * oz field reports a connection state change. On subscription, dealNewMessage parses oz through
 * ClientAuthInfoBean.getAuthInfo with a null second argument. It calls
 * ClientAuthUtils.updateAuthClientList only for a non-null result whose isConnectStateChange is
 * true, then emits (true, message); exceptions go to onError.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.business.auth.ClientAuthUtils;
import com.evrovan.xiaop_android.business.auth.bean.ClientAuthInfoBean;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import org.apache.commons.lang3.tuple.Pair;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class XMT_SYNC_CLIENT_STATE_CHANGE extends MessageIgnore {

    public XMT_SYNC_CLIENT_STATE_CHANGE(Message message) {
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
                    ClientAuthInfoBean authInfoBean =
                            ClientAuthInfoBean.getAuthInfo(mMessage.getOz(), null);
                    // A null auth info or a false state-change flag skips the refresh but still
                    // emits the message below.
                    if (authInfoBean != null && authInfoBean.isConnectStateChange()) {
                        ClientAuthUtils.updateAuthClientList();
                    }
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
        // Returns true, as the other sync types in this package do.
        return true;
    }
}
