/*
 * Handles chat messages shown as a web page label. It supplies the "[网页]" text for topic lists,
 * merged views and the send preview, and builds the outgoing bean when such a message is sent. It
 * creates no list row, because getHolder returns null and bindView does nothing.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import java.util.UUID;

public class XMT_CHAT_HTML extends MessageCanSendByUser {

    public XMT_CHAT_HTML() {}

    public XMT_CHAT_HTML(Message message) {
        mMessage = message;
    }

    @Override
    public String getDescInTopic() {
        // Topic lists always show the bare label, with no sender prefix.
        return "[网页]";
    }

    @Override
    public String getDescInMerge() {
        // The show name is prefixed only when fr is non-empty; otherwise, or when there is no
        // message, the bare label is returned.
        if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
            return mMessage.getTopicShowName() + "：[网页]";
        } else {
            return "[网页]";
        }
    }
    
    @Override
    public RecyclerView.ViewHolder getHolder(final Context context, ViewGroup parent, int type) {
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
    }

    @Override
    public View bindMsgSendView(Context context, BaseTopic baseTopic) {
        // The preview is a fixed label and never reads mMessage, so it works even without a
        // message.
        View baseView = LayoutInflater.from(context).inflate(R.layout.message_send_single_txt, null);
        ((TextView)baseView.findViewById(R.id.descTxt)).setText("[网页]");
        return baseView;
    }

    @Override
    protected MessageToSendBean createSendBean(String tid, String sender, String senderName, BaseTopic baseTopic, Message srcMessage) {
        MessageToSendBean msgSendBean = super.createSendBean(tid, sender, senderName, baseTopic, srcMessage);
        OzMessageBean ozMessageBean = new OzMessageBean();
        ozMessageBean.setMsgcode_android(UUID.randomUUID().toString());
        // Unlike XMT_CHAT_FWD, the oz bean also carries an admin flag that MessageUtils.getIsAdmin
        // derives from the topic.
        ozMessageBean.setIsadmin(MessageUtils.getIsAdmin(baseTopic));
        msgSendBean.messageBean = MessageBean.createSendMsgBean(tid, sender, senderName, srcMessage);
        // The type is forced to XMT_CHAT_HTML. There is no content check and no upload
        // preparation, so the bean is sent as built from srcMessage.
        msgSendBean.messageBean.setTp(MessageManager.XMT_CHAT_HTML);
        msgSendBean.messageBean.setOz(ozMessageBean);
        msgSendBean.initMessage(srcMessage);
        return msgSendBean;
    }
}
