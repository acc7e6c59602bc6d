/*
 * Defines the chat card message type. It labels cards "[名片]" in topic and merge summaries, and in
 * the send preview. It inflates item_conversation_msg_card for list rows. When sending, it builds
 * a MessageBean of type XMT_CHAT_CARD whose oz carries a fresh UUID msgcode_android. That is the
 * field checkNewMsg in MessageMustInsertIntoDatabase looks up when an echo arrives.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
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

public class XMT_CHAT_CARD extends MessageCanSendByUser{

    /**
     * Leaves mMessage unset; both description methods return plain "[名片]" in that case.
     */
    public XMT_CHAT_CARD() {

    }

    public XMT_CHAT_CARD(Message msg) {
        mMessage = msg;
    }

    @Override
    public String getDescInTopic() {
        String name="";
        // Only group topics prefix the sender's show name and a full-width colon, and only when fr
        // is non-empty.
        BaseTopic baseTopicBySid = mMessage == null ? null : TopicManager.getInstance().getTopicBySidType(mMessage.getSid());
        // Example: in a group topic, a message whose fr is "u1" gives its topic show name followed
        // by "：[名片]". Outside groups, or when fr is empty, the result is plain "[名片]".
        if(baseTopicBySid instanceof GroupTopic){
            name = mMessage != null && !TextUtils.isEmpty(mMessage.getFr())?mMessage.getTopicShowName()+"："+"[名片]":"[名片]";
        }else {
            name ="[名片]";
        }
        return name;
    }

    @Override
    public String getDescInMerge() {
        // Unlike getDescInTopic, this adds the sender prefix whenever fr is non-empty, whatever
        // the topic type.
        String name = mMessage != null && !TextUtils.isEmpty(mMessage.getFr())?mMessage.getTopicShowName()+"："+"[名片]":"[名片]";
        return name;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        // Passing the parent gives the row its layout params without attaching it; the
        // RecyclerView attaches it later.
        return new XMT_CHAT_CARD.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_conversation_msg_card, parent, false));
    }

    /**
     * Binds no card data; the holder's views are left as inflated.
     */
    @Override
    public void bindView(RecyclerView.ViewHolder holder) {

    }

    @Override
    public View bindMsgSendView(final Context context, BaseTopic baseTopic) {
        // Inflated without a parent, so the caller decides where the preview view goes.
        View descBodyView = LayoutInflater.from(context).inflate(R.layout.message_send_single_txt,null);
        TextView desc = (TextView) descBodyView.findViewById(R.id.descTxt);
        desc.setText("[名片]");
        return descBodyView;
    }

    @Override
    protected MessageToSendBean createSendBean(String sender, String senderName, String to, BaseTopic baseTopic, Message srcMessage) {
        // The parent's bean is kept, but its messageBean is replaced below with a card-specific
        // one.
        MessageToSendBean sendBean = super.createSendBean(sender, senderName, to, baseTopic, srcMessage);

        OzMessageBean oz = new OzMessageBean();
        // A new UUID per send makes each send's echo match only its own rows; isadmin follows the
        // target topic.
        oz.setMsgcode_android(UUID.randomUUID().toString());
        oz.setIsadmin(MessageUtils.getIsAdmin(baseTopic));

        MessageBean messageBean = MessageBean.createSendMsgBean(sender, senderName, to, srcMessage);
        messageBean.setTp(MessageManager.XMT_CHAT_CARD);
        messageBean.setOz(oz);
        sendBean.messageBean = messageBean;
        // Called only after messageBean has been assigned the card bean.
        sendBean.initMessage(srcMessage);
        return sendBean;
    }

    /**
     * The fields are package-private so that XMT_CHAT_CARD$ViewHolder_ViewBinding can assign and
     * clear them directly.
     */
    public static class ViewHolder extends MessageCanSendByUser.ViewHolder{
        @BindView(R.id.sendTitleTxt)
        TextView sendTitleTxt;
        @BindView(R.id.sendContentImg)
        SimpleDraweeView sendContentImg;
        @BindView(R.id.sendContentTxt)
        TextView sendContentTxt;
        @BindView(R.id.receiveTitleTxt)
        TextView receiveTitleTxt;
        @BindView(R.id.receiveContentImg)
        SimpleDraweeView receiveContentImg;
        @BindView(R.id.receiveContentTxt)
        TextView receiveContentTxt;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
