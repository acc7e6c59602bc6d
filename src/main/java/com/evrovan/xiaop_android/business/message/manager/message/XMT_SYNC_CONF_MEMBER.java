/*
 * Applies a conference member change sync. dealNewMessage parses the message's oz JSON into a
 * member list, stores it through VoipVars.updateCallRoomMembers keyed by mMessage.getM(), and
 * posts a CallConfUserListChangeEvent with the same two values. Unlike the emitter-based handlers,
 * this work runs as soon as dealNewMessage is called, before any subscription. The returned
 * Observable only emits (false, message).
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.bean.CallConfUserBean;
import com.evrovan.xiaop_android.voip.event.CallConfUserListChangeEvent;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * 通知与会人变更消息
 */

public class XMT_SYNC_CONF_MEMBER extends MessageIgnore {
    public XMT_SYNC_CONF_MEMBER() {
    }

    public XMT_SYNC_CONF_MEMBER(Message message) {
        mMessage = message;
    }

    @Override
    public boolean needSendReceive() {
        return true;
    }

    @Override
    public String getDescInTopic() {
        return "会议成员发生变化";
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean messageRecResultBean, boolean needUpdateTopic) {
        // A fresh empty bean is the fallback, so ozBean is never null here, though its vmms can
        // be.
        CallConfMemberOzBean ozBean = CallConfMemberOzBean
                .getCallConfMember(mMessage.getOz(), new CallConfMemberOzBean());
        int nSize = 0;
        if (ozBean.vmms != null) {
            // The size is used only for the log line; a null list logs 0 and is still passed on as
            // null below.
            nSize = ozBean.vmms.size();
        }
        Log.d("matt_CONF_MEMBER", "dealNewMessage memberSize=" + nSize);
        VoipVars.updateCallRoomMembers(mMessage.getM(), ozBean.vmms);
        CallConfUserListChangeEvent event = new CallConfUserListChangeEvent(mMessage.getM(), ozBean.vmms);
        EventBus.getDefault().post(event);
        // Emits false in the pair, unlike the receipt handlers, which emit true.
        return Observable.just(Pair.of(false, mMessage));
    }

    public static class CallConfMemberOzBean {
        /**
         * Filled by Gson from the "vmms" key of the oz JSON; stays null when that key is absent.
         */
        public List<CallConfUserBean> vmms;

        /**
         * Returns the parsed bean, or returns load when Gson yields null (as for a null oz) or
         * throws on malformed JSON.
         */
        public static CallConfMemberOzBean getCallConfMember(String oz, CallConfMemberOzBean load) {
            try {
                Gson gson = new Gson();
                CallConfMemberOzBean ozBean = gson
                        .fromJson(oz, CallConfMemberOzBean.class);
                if (ozBean != null) {
                    load = ozBean;
                }
            } catch (Exception e) {
            }
            return load;
        }
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {

    }
}
