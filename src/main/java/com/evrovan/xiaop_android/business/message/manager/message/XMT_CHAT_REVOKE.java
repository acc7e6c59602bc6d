package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.business.message.RevokeMessageHelper;
import com.evrovan.xiaop_android.business.message.event.MessageStatusChangeEvent;
import com.evrovan.xiaop_android.business.message.event.RevokeEditEvent;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mqtt.MQTTHelperV2;
import com.google.gson.Gson;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * 撤回消息 (tp 16). Sent with m = the server id of the revoked message; whoever receives it turns
 * that stored message into a revoke notice in place. A revoked text of one's own keeps its text in
 * the oz (RevokeOz) and can be edited again for five minutes.
 */
public class XMT_CHAT_REVOKE extends MessageNotCountInUnRead {
    /** 撤回后可重新编辑的时长 */
    public static final long RE_EDIT_TIME = 5 * 60 * 1000;

    public XMT_CHAT_REVOKE(Message message) {
        mMessage = message;
    }

    /**
     * oz of a revoked message: the original text and type.
     */
    public static class RevokeOz extends OzMessageBean {
        public String m;
        public int tp;

        /**
         * Falls back to defaultValue when oz is empty or can't be parsed.
         */
        public static RevokeOz getOz(String oz, RevokeOz defaultValue) {
            try {
                RevokeOz ro = new Gson().fromJson(oz, RevokeOz.class);
                return ro != null ? ro : defaultValue;
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    @Override
    public String getDescInTopic() {
        if (mMessage == null) {
            return "";
        }
        if (GlobalVars.isMySelf(mMessage.getFr())) {
            return "你撤回了一条消息";
        }
        String name = mMessage.getTopicShowName();
        return (TextUtils.isEmpty(name) ? "对方" : "\"" + name + "\"") + "撤回了一条消息";
    }

    /**
     * A received revoke (m = server id of the revoked message) rewrites that message in place;
     * the revoke itself is not stored. A revoke of a message this client doesn't hold is dropped.
     */
    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean recResult, boolean isRead) {
        try {
            long revokedId = Long.parseLong(mMessage.getM().trim());
            Message revoked = MessageDBOperator.getMsgWithServiceID(mMessage.getSid(), revokedId);
            if (revoked == null) {
                return Observable.just(Pair.of(false, mMessage));
            }
            if (revoked.getTp() != MessageManager.XMT_CHAT_REVOKE) {
                if (revoked.getTp() == MessageManager.XMT_CHAT_TXT) {
                    RevokeOz ro = RevokeOz.getOz(revoked.getOz(), new RevokeOz());
                    ro.m = revoked.getM();
                    ro.tp = revoked.getTp();
                    revoked.setOz(new Gson().toJson(ro));
                } else {
                    revoked.setOz("");
                }
                revoked.setM("");
                revoked.setTp(MessageManager.XMT_CHAT_REVOKE);
                revoked.setLastModifyTs(GlobalVars.getCalibrationTime());
                MessageDBOperator.addOrUpdateMsg(revoked);
            }
            EventBus.getDefault().post(new MessageStatusChangeEvent(revoked, true));
            return Observable.just(Pair.of(true, revoked));
        } catch (Exception e) {
            return Observable.just(Pair.of(false, mMessage));
        }
    }

    /**
     * 发送撤回消息: revokes the message with server id serverId in conversation sid.
     */
    public static Observable<Boolean> sendMessage(String uid, String fn, String to, long serverId, String sid) {
        return Observable.fromCallable(() -> {
            MessageBean messageBean = new MessageBean();
            messageBean.setFr(uid);
            messageBean.setFn(fn);
            messageBean.addTo(to);
            messageBean.setSid(sid);
            messageBean.setTp(MessageManager.XMT_CHAT_REVOKE);
            messageBean.setM(String.valueOf(serverId));
            messageBean.setS(2);
            messageBean.setTs(GlobalVars.getCalibrationTime());
            MQTTHelperV2.getInstance().sendMsg(new Gson().toJson(messageBean), sid, messageBean.getTs());
            Message revoked = MessageDBOperator.getMsgWithServiceID(sid, serverId);
            if (revoked != null && revoked.getTp() == MessageManager.XMT_CHAT_REVOKE) {
                RevokeMessageHelper.instance.addMsg(revoked);
            }
            return true;
        });
    }

    private boolean canReEdit() {
        if (mMessage == null || !GlobalVars.isMySelf(mMessage.getFr())) {
            return false;
        }
        RevokeOz ro = RevokeOz.getOz(mMessage.getOz(), null);
        return ro != null && ro.tp == MessageManager.XMT_CHAT_TXT && !TextUtils.isEmpty(ro.m)
                && GlobalVars.getCalibrationTime() - mMessage.getLastModifyTs() <= RE_EDIT_TIME;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        NoticeViewHolder vh = (NoticeViewHolder) holder;
        if (!canReEdit()) {
            vh.noticeText.setText(getDescInTopic());
            vh.noticeText.setMovementMethod(null);
            return;
        }
        final String text = RevokeOz.getOz(mMessage.getOz(), new RevokeOz()).m;
        SpannableStringBuilder ssb = new SpannableStringBuilder(getDescInTopic()).append(" ");
        int start = ssb.length();
        ssb.append("重新编辑");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                EventBus.getDefault().post(new RevokeEditEvent(text));
            }
        }, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vh.noticeText.setText(ssb);
        vh.noticeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int type) {
        return new NoticeViewHolder(parent.getContext());
    }
}
