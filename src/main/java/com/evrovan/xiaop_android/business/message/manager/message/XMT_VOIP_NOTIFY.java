package com.evrovan.xiaop_android.business.message.manager.message;

import android.text.TextUtils;

import com.evrovan.xiaop_android.business.model.dao.entity.Message;

/**
 * 网络电话通知 (tp 15): a call notice in the conversation, shown as a notice line with its text.
 */
public class XMT_VOIP_NOTIFY extends MessageNotCountInUnRead {

    public XMT_VOIP_NOTIFY(Message message) {
        mMessage = message;
    }

    @Override
    public String getDescInTopic() {
        return mMessage == null || TextUtils.isEmpty(mMessage.getM()) ? "[网络电话]" : mMessage.getM();
    }
}
