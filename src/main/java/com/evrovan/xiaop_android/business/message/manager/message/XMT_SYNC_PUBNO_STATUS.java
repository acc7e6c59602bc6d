/*
 * Handles a public-number status sync message. It parses the body m into a PubNoState and, when
 * parsing succeeds, posts a ServiceNoStateChangeEvent carrying its pubId. The message is returned
 * paired with FALSE.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.business.contacts.event.ServiceNoStateChangeEvent;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class XMT_SYNC_PUBNO_STATUS extends MessageIgnore{
    public XMT_SYNC_PUBNO_STATUS() {
    }

    public XMT_SYNC_PUBNO_STATUS(Message msg){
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
        // The payload is read from m, not from oz as in the input-status and VoIP handlers. A
        // parse failure yields null, and no event is posted.
        PubNoState pubNoState = PubNoState.getPubNoState(mMessage.getM(), null);
        if (pubNoState != null) {
            EventBus.getDefault().post(new ServiceNoStateChangeEvent(pubNoState.pubId));
        }
        return Observable.just(Pair.of(Boolean.FALSE, mMessage));
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {

    }

    /**
     * Models the JSON payload; only pubId is read by dealNewMessage.
     */
    public static class PubNoState {
        public String pubId;
        public int type;

        /**
         * Gson errors are swallowed. Both a failed parse and a null result return defaultValue.
         */
        public static PubNoState getPubNoState(String mesage, PubNoState defaultValue) {
            try {
                PubNoState bean = new Gson().fromJson(mesage, PubNoState.class);
                if (bean != null)
                    return bean;
            } catch (Exception e) {
            }
            return defaultValue;
        }
    }
}
