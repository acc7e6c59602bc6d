/*
 * Handles a VoIP notify message. It parses a VoipCallBean from oz and, only when the VoIP layer is
 * idle and the bean asks for registration, stores it as the incoming-call parameters and refreshes
 * the Linphone registration. The message is returned paired with FALSE.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.linphone.LinphoneContext;

import org.apache.commons.lang3.tuple.Pair;
import org.obvelia.sipua.VoipCallBean;

import rx.Observable;

public class XMT_SYNC_NEW_VOIP_NOTIFY extends MessageIgnore {
    public XMT_SYNC_NEW_VOIP_NOTIFY() {
    }

    public XMT_SYNC_NEW_VOIP_NOTIFY(Message msg){
        mMessage = msg;
    }

    @Override
    public boolean needSendReceive() {
        return true;
    }

    @Override
    public String getDescInTopic() {
        // Unlike the other sync handlers here, this one returns a fixed, non-null Chinese label as
        // its topic description.
        return "未接来电通知";
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean bean, boolean online) {
        // With null as the fallback, a missing or unparsable oz yields null, and the guard below
        // then skips registration.
        VoipCallBean callBean = VoipCallBean.getVoipCallBean(mMessage.getOz(), null);
        Log.d("devlog_NEW_VOIP_NOTIFY", "dealNewMessage voipCallBean=" + callBean + ",isIdleState=" + VoipVars.isIdleState());
        if (VoipVars.isIdleState() && callBean != null && callBean.isRegister()) {
            // The incoming parameters are stored before refreshRegistration, so the refresh sees
            // this call's data.
            VoipVars.setIncomingParam(callBean);
            LinphoneContext.refreshRegistration();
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
}
