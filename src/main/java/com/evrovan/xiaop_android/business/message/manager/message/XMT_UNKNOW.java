package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import org.apache.commons.lang3.tuple.Pair;

import rx.Observable;

/**
 * 未知类型的消息: a tp this version does not know. A displayable tp is stored and shown as one line
 * with the oz's msgTitle (the text the sender gave for clients that can't show it), or a hint to
 * upgrade; any other tp is dropped.
 */
public class XMT_UNKNOW extends MessageCountInUnRead {
    public static final String UNKNOW_TIP = "[暂不支持该消息类型，请升级到最新版本查看]";

    public XMT_UNKNOW(Message message) {
        mMessage = message;
    }

    private boolean isDisplayable() {
        return mMessage != null && MessageManager.isMessageCanDisplay(mMessage.getTp());
    }

    @Override
    public boolean isIgnore() {
        return !isDisplayable();
    }

    @Override
    public boolean isCountIn() {
        return isDisplayable();
    }

    @Override
    public boolean needSendReceive() {
        return isDisplayable();
    }

    @Override
    public String getDescInTopic() {
        if (mMessage != null) {
            OzMessageBean oz = OzMessageBean.getOzMessageBean(mMessage.getOz(), null);
            if (oz != null && !TextUtils.isEmpty(oz.msgTitle)) {
                return oz.msgTitle;
            }
        }
        return UNKNOW_TIP;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean recResult, boolean isRead) {
        if (!isDisplayable()) {
            return Observable.just(Pair.of(false, mMessage));
        }
        return super.dealNewMessage(recResult, isRead);
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int type) {
        return new ViewHolder(parent.getContext());
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((ViewHolder) holder).noticeText.setText(getDescInTopic());
    }

    public static class ViewHolder extends MessageNotCountInUnRead.NoticeViewHolder {
        public ViewHolder(Context context) {
            super(context);
        }
    }
}
