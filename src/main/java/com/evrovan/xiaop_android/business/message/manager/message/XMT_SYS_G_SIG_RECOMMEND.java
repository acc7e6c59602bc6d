/*
 * Handles interest-group card messages: it supplies the card's label text, the operations allowed
 * on it, its row views and its outgoing send bean. getHolder() picks the merge or the standard
 * card layout from layoutType, and bindView() passes this message to the holder's fillContent. The
 * holders decode the message body into an InterestCardBean and show its name, description and
 * topic avatar. Tapping the card opens InterestListFragment for the card's sid. createSendBean()
 * builds the outgoing bean with this type's tag and a fresh random message code.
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
import com.evrovan.xiaop_android.business.interest.fragment.InterestListFragment;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.model.InterestCardBean;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.UUID;

public class XMT_SYS_G_SIG_RECOMMEND extends MessageCanSendByUser {
    public XMT_SYS_G_SIG_RECOMMEND(){}
    /**
     * The stored message is what getDescInTopic and getDescInMerge read; with the no-argument
     * constructor mMessage is not set here, and both methods fall back to the bare label.
     */
    public XMT_SYS_G_SIG_RECOMMEND(Message message) {
        mMessage = message;
    }
    /**
     * Only five operation types return true: forward, more, multi-select, revoke and delete. Any
     * other value returns false.
     */
    @Override
    public boolean isOperateAble(int operateType) {
        return operateType==MessageConstants.MSG_FUN_TYPE_FWD || operateType == MessageConstants.MSG_FUN_TYPE_MORE ||
                operateType == MessageConstants.MSG_FUN_TYPE_MORE_SELECT || operateType==MessageConstants.MSG_FUN_TYPE_REVOKE
                || operateType==MessageConstants.MSG_FUN_TYPE_DELETE;
    }

    /**
     * The sender-name prefix is added only when the message's sid resolves to a GroupTopic and the
     * sender (getFr) is non-empty. For example, a group message whose show name is "Team" yields
     * "Team：[兴趣小组 - 名片]". A null message skips the topic lookup and returns the bare label.
     */
    @Override
    public String getDescInTopic() {
        BaseTopic baseTopic = mMessage == null ? null : TopicManager.getInstance().getTopicBySidType(mMessage.getSid());
        if (baseTopic instanceof GroupTopic) {
            return mMessage!=null && !TextUtils.isEmpty(mMessage.getFr())?mMessage.getTopicShowName() + "：[兴趣小组 - 名片]":"[兴趣小组 - 名片]";
        } else {
            return "[兴趣小组 - 名片]";
        }
    }
    /**
     * Applies the same prefix rule as getDescInTopic without checking for a group topic, so any
     * message with a non-empty sender gets the name prefix.
     */
    @Override
    public String getDescInMerge(){
        return mMessage!=null && !TextUtils.isEmpty(mMessage.getFr())?mMessage.getTopicShowName() + "：[兴趣小组 - 名片]":"[兴趣小组 - 名片]";
    }

    /**
     * layoutType 1 selects the merge layout; every other value selects the standard card layout.
     * Views are inflated with attachToRoot false because the RecyclerView attaches them itself.
     */
    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent,int type) {
        BaseViewHolder viewHolder;
        switch (layoutType){
            case 1:
                viewHolder = new MergeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_card_merge, parent, false));
                break;
            default:
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_card, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * The cast requires a holder created by getHolder, since both holder kinds implement
     * fillContent through BaseViewHolder.
     */
    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
        ((BaseViewHolder)viewHolder).fillContent(this);
    }

    @Override
    public View bindMsgSendView(Context context, BaseTopic baseTopic) {
        // Inflating with a null root means the layout params on the layout's root element are not
        // applied.
        View descBodyView = LayoutInflater.from(context).inflate(R.layout.message_send_single_txt, null);
        TextView descTxt = descBodyView.findViewById(R.id.descTxt);
        descTxt.setText("[兴趣小组 - 名片]");
        return descBodyView;
    }

    @Override
    protected MessageToSendBean createSendBean(String senderKey, String senderIcon, String topicSid, BaseTopic topicBean, Message message) {
        // super builds the common fields, and then messageBean is replaced by a new bean made from
        // the same sender, topic and message.
        MessageToSendBean messageToSendBean = super.createSendBean(senderKey, senderIcon, topicSid, topicBean, message);
        OzMessageBean ozMessageBean = new OzMessageBean();
        // A fresh random UUID gives each send its own message code, even when the same card is
        // forwarded again.
        ozMessageBean.setMsgcode_android(UUID.randomUUID().toString());
        ozMessageBean.setIsadmin(MessageUtils.getIsAdmin(topicBean));
        messageToSendBean.messageBean = MessageBean.createSendMsgBean(senderKey, senderIcon, topicSid, message);
        messageToSendBean.messageBean.setTp(MessageManager.XMT_SYS_G_SIG_RECOMMEND);
        messageToSendBean.messageBean.setOz(ozMessageBean);
        // initMessage runs only after the type tag and the Oz bean are set on the new messageBean.
        messageToSendBean.initMessage(message);
        return messageToSendBean;
    }

    public class ViewHolder extends MessageCanSendByUser.ViewHolder {
        @BindView(R.id.receiveContentImg)
        SimpleDraweeView receiveContentImg;
        @BindView(R.id.sendContentImg)
        SimpleDraweeView sendContentImg;
        @BindView(R.id.sendContentTxt)
        TextView sendContentTxt;
        @BindView(R.id.sendTitleTxt)
        TextView sendTitleTxt;
        @BindView(R.id.receiveContentTxt)
        TextView receiveContentTxt;
        @BindView(R.id.receiveTitleTxt)
        TextView receiveTitleTxt;
        public ViewHolder(View v) {
            super(v);
        }
    
        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();
            // The card's name, description and sid are all read from the message body (getM),
            // which is decoded again on every fill.
            InterestCardBean bean = InterestCardBean.decode(this.mMessage.getM());
            this.selectedBox.setVisibility(View.GONE);
            this.sendTitleTxt.setText(bean.getName());
            this.sendContentTxt.setText(bean.getDescs());
            String sid = bean.getSid();
            BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(sid);
            // When the card's sid does not resolve to a local topic, the fixed parameter "5" is
            // passed in place of the topic's S parameter, so an avatar URL is still built.
            this.sendContentImg.setImageURI(XiaopUtils.getTopicAvatarUrl(sid, baseTopic == null ? "5" : baseTopic.getSParameter()));
            // sid and the card name are captured when the row is filled, so a tap opens the card
            // shown at that time.
            this.sendContentLayout.setOnClickListener(v -> mFragment.startFragment(InterestListFragment.newInstance(sid, bean.getName())));
        }
    
        @Override
        protected void fillReceiveContainer() {
            // This mirrors fillSendContainer for received messages, using the receive-side views
            // and receiveContentLayout.
            super.fillReceiveContainer();
            InterestCardBean bean = InterestCardBean.decode(this.mMessage.getM());
            this.selectedBox.setVisibility(View.GONE);
            this.receiveTitleTxt.setText(bean.getName());
            this.receiveContentTxt.setText(bean.getDescs());
            String sid = bean.getSid();
            BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(sid);
            this.receiveContentImg.setImageURI(XiaopUtils.getTopicAvatarUrl(sid, baseTopic == null ? "5" : baseTopic.getSParameter()));
            this.receiveContentLayout.setOnClickListener(v -> mFragment.startFragment(InterestListFragment.newInstance(sid, bean.getName())));
        }
    }

    /**
     * Unlike ViewHolder, this holder is static, so it reads only its own mMessage and mFragment
     * and none of the enclosing message's fields.
     */
    public static class MergeViewHolder extends MessageCanSendByUser.MergeViewHolder {
        @BindView(R.id.msgImage)
        public SimpleDraweeView msgImage;
        @BindView(R.id.msgText)
        public TextView msgText;
        @BindView(R.id.msgTip)
        public TextView msgTip;
    
        public MergeViewHolder(View v) {
            super(v);
        }
    
        @Override
        protected void fillContent(BaseMessage baseMessage) {
            // super.fillContent runs first; the card fields below are then read from
            // this.mMessage, not directly from the baseMessage argument.
            super.fillContent(baseMessage);
            InterestCardBean bean = InterestCardBean.decode(this.mMessage.getM());
            this.msgText.setText(bean.getName());
            this.msgTip.setText(bean.getDescs());
            String sid = bean.getSid();
            BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(sid);
            // As in the standard rows, a sid with no local topic falls back to the parameter "5".
            this.msgImage.setImageURI(XiaopUtils.getTopicAvatarUrl(sid, baseTopic == null ? "5" : baseTopic.getSParameter()));
            this.contentLayout.setOnClickListener(v -> mFragment.startFragment(InterestListFragment.newInstance(sid, bean.getName())));
        }
    }
}
