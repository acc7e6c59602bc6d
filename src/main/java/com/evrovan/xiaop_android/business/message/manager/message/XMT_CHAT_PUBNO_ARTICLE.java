/*
 * Handles a shared service-account article message. It provides the preview texts for the topic
 * list, for merged records and for sending, and it builds the outgoing bean when the message is
 * forwarded. The sending steps match the chat-record type; only the type code set on the bean
 * differs.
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
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import java.util.UUID;

/**
 * 公众号文章分享
 */
public class XMT_CHAT_PUBNO_ARTICLE extends MessageCanSendByUser {

    public XMT_CHAT_PUBNO_ARTICLE(){

    }

    public XMT_CHAT_PUBNO_ARTICLE(Message message){
        this.mMessage = message;
    }

    /**
     * In group topics where the message has a sender, the tag is prefixed with the sender's show
     * name, e.g. "Name：[服务号 - 文章分享]"; elsewhere the tag appears alone.
     */
    @Override
    public String getDescInTopic() {
        BaseTopic baseTopic = mMessage == null ? null : TopicManager.getInstance().getTopicBySidType(mMessage.getSid());
        if(baseTopic instanceof GroupTopic) {
            if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
                return mMessage.getTopicShowName() + "：[服务号 - 文章分享]";
            }
        }

        return "[服务号 - 文章分享]";
    }
    /**
     * Here the prefix depends only on a sender being present, not on the topic type.
     */
    @Override
    public String getDescInMerge(){
        if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
            return mMessage.getTopicShowName()  + "：[服务号 - 文章分享]";
        }
        return "[服务号 - 文章分享]";
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {

    }

    /**
     * The send preview is always the fixed tag; unlike the chat-record type, it reads nothing from
     * the message content.
     */
    @Override
    public View bindMsgSendView(Context context, BaseTopic topic) {
        View desc = LayoutInflater.from(context).inflate(R.layout.message_send_single_txt, null);
        TextView descTxt = (TextView) desc.findViewById(R.id.descTxt);
        descTxt.setText("[服务号 - 文章分享]");
        return desc;
    }

    /**
     * Replaces the parent's messageBean with one built from the forwarded message, tagged
     * XMT_CHAT_PUBNO_ARTICLE. Its oz block holds a random UUID message code and the target topic's
     * admin flag. Apart from the parent call, the topic is used only for that flag.
     */
    @Override
    protected MessageToSendBean createSendBean(String sendUid, String sendNickName,String sendTo,
                                               BaseTopic baseTopic, Message forwardMessage) {
        MessageToSendBean result = super.createSendBean(sendUid, sendNickName, sendTo, baseTopic,
                forwardMessage);
        OzMessageBean ozMessageBean = new OzMessageBean();
        ozMessageBean.setMsgcode_android(UUID.randomUUID().toString());
        ozMessageBean.setIsadmin(MessageUtils.getIsAdmin(baseTopic));
        result.messageBean = MessageBean.createSendMsgBean(sendUid, sendNickName, sendTo, forwardMessage);
        result.messageBean.setTp(MessageManager.XMT_CHAT_PUBNO_ARTICLE);
        result.messageBean.setOz(ozMessageBean);
        result.initMessage(forwardMessage);
        return result;
    }
}
