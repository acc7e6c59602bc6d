/*
 * Models a shared service-account card message: it describes itself in conversation and merged
 * lists, chooses a merged or standard row layout, builds the outgoing send bean and fills card
 * rows. getHolder picks the holder by layoutType, and bindView hands the message to that holder's
 * fillContent. Each holder decodes PubNoCardBean from the message body to show the account name
 * and avatar, and opens the account's info page on click. The outgoing path goes through
 * createSendBean, which tags the bean with this message type.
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
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.controller.ServiceNoInfoFragment;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.message.model.PubNoCardBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.UUID;

/**
 * 服务号名片分享
 */
public class XMT_SYS_PUBNO_RECOMMEND extends MessageCanSendByUser {

    public XMT_SYS_PUBNO_RECOMMEND() {
    }

    /**
     * Wraps an existing stored message; the no-argument constructor leaves mMessage unset.
     */
    public XMT_SYS_PUBNO_RECOMMEND(Message msg) {
        this.mMessage = msg;
    }

    @Override
    public boolean isOperateAble(int menuCode) {
        // Forward, revoke, delete and the two more-menu codes are allowed; every other code, copy
        // included, is refused.
        switch (menuCode) {
            case MessageConstants.MSG_FUN_TYPE_FWD:
            case MessageConstants.MSG_FUN_TYPE_REVOKE:
            case MessageConstants.MSG_FUN_TYPE_DELETE:
            case MessageConstants.MSG_FUN_TYPE_MORE:
            case MessageConstants.MSG_FUN_TYPE_MORE_SELECT:
                return true;
            default:
                return false;
        }
    }


    @Override
    public String getDescInTopic() {
        // The topic is looked up only when a message exists; with no message it stays null and the
        // plain label is returned. The sender prefix appears only in group topics with a non-empty
        // fr. For example, a group message with a sender gives the show name followed by the card
        // label, while a non-group topic gives the bare label.
        BaseTopic topic = mMessage == null ? null : TopicManager.getInstance().getTopicBySidType(mMessage.getSid());
        if (topic instanceof GroupTopic) {
            if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
                return mMessage.getTopicShowName() + "：[服务号 - 名片]";
            }
        }
        return "[服务号 - 名片]";
    }

    @Override
    public String getDescInMerge() {
        // Unlike getDescInTopic, the sender prefix here depends only on a non-empty fr, not on the
        // topic kind.
        if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
            return mMessage.getTopicShowName() + "：[服务号 - 名片]";
        }
        return "[服务号 - 名片]";
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // layoutType 1 selects the merged card layout; any other value falls to the standard
        // send/receive card layout, and viewType is not consulted.
        switch (layoutType) {
            case 1:
                holder = new MergeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_card_merge, parent, false));
                break;
            default:
                holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_card, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        // The cast relies on the holder coming from getHolder above, whose two holder classes are
        // both BaseViewHolder subtypes.
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        baseViewHolder.fillContent(this);
    }

    @Override
    public View bindMsgSendView(Context context, BaseTopic topic) {
        // Builds the preview shown before sending: a single text line with the card label,
        // inflated without a parent.
        View bodyView = LayoutInflater.from(context).inflate(R.layout.message_send_single_txt, null);
        ((TextView) bodyView.findViewById(R.id.descTxt)).setText("[服务号 - 名片]");
        return bodyView;
    }

    @Override
    protected MessageToSendBean createSendBean(String receiver, String receiverName,
                                               String receiverType, BaseTopic topic, Message message) {
        // The base bean is kept, but its messageBean is replaced below, so only the fields set
        // here reach the outgoing message body.
        MessageToSendBean bean = super.createSendBean(receiver, receiverName, receiverType, topic, message);

        OzMessageBean ozMessageBean = new OzMessageBean();
        ozMessageBean.setMsgcode_android(UUID.randomUUID().toString());
        ozMessageBean.setIsadmin(MessageUtils.getIsAdmin(topic));
        bean.messageBean = MessageBean.createSendMsgBean(receiver, receiverName, receiverType, message);
        // Type and oz are written onto the newly created messageBean, so they must follow its
        // creation; initMessage runs last on the fully built bean.
        bean.messageBean.setTp(MessageManager.XMT_SYS_PUBNO_RECOMMEND);
        bean.messageBean.setOz(ozMessageBean);
        bean.initMessage(message);
        return bean;
    }

    /**
     * 服务号名片merge样式
     */
    public static class MergeViewHolder extends MessageCanSendByUser.MergeViewHolder {
        @BindView(R.id.msgImage)
        public SimpleDraweeView msgImage;
        @BindView(R.id.msgTip)
        public TextView msgTip;
        @BindView(R.id.msgText)
        public TextView msgText;

        public MergeViewHolder(View v) {
            super(v);
        }

        @Override
        protected void fillContent(final BaseMessage baseMessage) {
            // The base fill runs first. Then the body of mMessage is decoded as a card, giving the
            // account id used for the avatar and info page and the name shown as the tip.
            super.fillContent(baseMessage);
            PubNoCardBean bean = PubNoCardBean.decode(mMessage.getM());
            msgText.setText("名片");
            msgTip.setText(bean.getPubname());
            msgImage.setImageURI(XiaopUtils.getTopicAvatarUrl(bean.getPubid(), "3"));
            // The listener captures this bind's decoded bean, so rebinding the row replaces it
            // with one pointing at the new account.
            contentLayout.setOnClickListener(v -> {
                mFragment.startFragment(ServiceNoInfoFragment.newInstance(new Topic(bean.getPubid(), bean.getPubname())));
            });
        }


    }

    public static class ViewHolder extends MessageCanSendByUser.ViewHolder {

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

        public ViewHolder(View v) {
            super(v);
        }

        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();
            // Send and receive fills each decode the same body and fill only their own side's
            // views and click target.
            PubNoCardBean bean = PubNoCardBean.decode(mMessage.getM());

            sendTitleTxt.setText("名片");
            sendContentTxt.setText(bean.getPubname());
            String logoUrl = XiaopUtils.getTopicAvatarUrl(bean.getPubid(), "3");
            sendContentImg.setImageURI(logoUrl);

            sendContentLayout.setOnClickListener(v -> {
                mFragment.startFragment(ServiceNoInfoFragment.newInstance(new Topic(bean.getPubid(), bean.getPubname())));
            });
        }

        @Override
        protected void fillReceiveContainer() {
            super.fillReceiveContainer();
            PubNoCardBean bean = PubNoCardBean.decode(mMessage.getM());

            receiveTitleTxt.setText("名片");
            receiveContentTxt.setText(bean.getPubname());
            String logoUrl = XiaopUtils.getTopicAvatarUrl(bean.getPubid(), "3");
            receiveContentImg.setImageURI(logoUrl);

            // Tapping the received card opens the info page for the decoded account id and name,
            // the same target as the send side.
            receiveContentLayout.setOnClickListener(v -> {
                mFragment.startFragment(ServiceNoInfoFragment.newInstance(new Topic(bean.getPubid(), bean.getPubname())));
            });
        }
    }
}
