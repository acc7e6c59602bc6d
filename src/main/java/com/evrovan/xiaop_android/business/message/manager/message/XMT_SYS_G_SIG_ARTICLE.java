/*
 * Handles one chat message type whose body, read from mMessage.getM(), decodes into an
 * InterestArticleBean. getHolder picks a holder from the inherited layoutType: a compact merge
 * card, or a layout with separate send and receive containers. bindView hands the message to that
 * holder's fillContent. Every fill path works the same way: it decodes the article, shows its
 * title and text, shows the play icon only when the type is 1, turns a relative image path into a
 * sized URL, and makes the card open InterestDetailFragment for the article's code. createSendBean
 * builds the outgoing payload tagged with MessageManager.XMT_SYS_G_SIG_ARTICLE.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.interest.fragment.InterestDetailFragment;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestArticleBean;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.UUID;

/**
 * 兴趣小组文章分享消息
 */
public class XMT_SYS_G_SIG_ARTICLE extends MessageCanSendByUser {

    /**
     * Leaves mMessage unset; both description methods fall back to the bare label when mMessage is
     * null.
     */
    public XMT_SYS_G_SIG_ARTICLE() {
    }

    /**
     * Wraps a stored Message, which the description, send and holder code then read as mMessage.
     */
    public XMT_SYS_G_SIG_ARTICLE(Message message) {
        super();
        this.mMessage = message;
    }

    /**
     * Returns true only for the six listed function types; every other type is rejected.
     */
    @Override
    public boolean isOperateAble(int type) {
        // 允许的消息操作类型
        return type == MessageConstants.MSG_FUN_TYPE_FWD ||
                type == MessageConstants.MSG_FUN_TYPE_MORE || type == MessageConstants.MSG_FUN_TYPE_MORE_SELECT ||
                type == MessageConstants.MSG_FUN_TYPE_REVOKE || type == MessageConstants.MSG_FUN_TYPE_DELETE ||
                type == MessageConstants.MSG_FUN_TYPE_FAVOR;
    }

    @Override
    public String getDescInTopic() {
        // Prefixes the topic show name only when mMessage exists and getFr() is non-empty;
        // otherwise the bare label is returned.
        if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
            return mMessage.getTopicShowName() + "：" + "[兴趣小组 - 文章分享]";
        } else {
            return "[兴趣小组 - 文章分享]";
        }
    }

    @Override
    public String getDescInMerge() {
        // Uses the same rule as getDescInTopic.
        if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
            return mMessage.getTopicShowName() + "：" + "[兴趣小组 - 文章分享]";
        } else {
            return "[兴趣小组 - 文章分享]";
        }
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context mContext, ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // A layoutType of 1 selects the merge card; every other value uses the send/receive
        // layout.
        switch (layoutType) {
            case 1:
                holder = new MergeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_card_merge, parent, false));
                break;
            default:
                holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_interest, parent, false));
                break;
        }
        return holder;
    }

    /**
     * The cast relies on the holder having been created by getHolder; any holder that is not a
     * BaseViewHolder would throw ClassCastException.
     */
    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((BaseViewHolder) holder).fillContent(this);
    }

    @Override
    public View bindMsgSendView(Context context, BaseTopic topic) {
        // Inflating with a null root means the layout_* attributes on the XML root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.message_send_single_txt, null);
        TextView txt = view.findViewById(R.id.descTxt);
        txt.setText("[兴趣小组 - 文章分享]");
        return view;
    }

    @Override
    protected MessageToSendBean createSendBean(String fr, String senderName, String to, BaseTopic topic, Message srcMessage) {
        // The parent builds the base bean; its messageBean is then replaced below.
        MessageToSendBean bean = super.createSendBean(fr, senderName, to, topic, srcMessage);
        OzMessageBean oz = new OzMessageBean();
        // A fresh random UUID gives every send its own msgcode_android.
        oz.setMsgcode_android(UUID.randomUUID().toString());
        oz.setIsadmin(MessageUtils.getIsAdmin(topic));

        // The new messageBean is tagged with this type and the oz data, and only after that does
        // initMessage run with the source message.
        bean.messageBean = MessageBean.createSendMsgBean(fr, senderName, to, srcMessage);
        bean.messageBean.setTp(MessageManager.XMT_SYS_G_SIG_ARTICLE);
        bean.messageBean.setOz(oz);
        bean.initMessage(srcMessage);
        return bean;
    }

    /**
     * This is an inner (non-static) class, so each instance is tied to an enclosing
     * XMT_SYS_G_SIG_ARTICLE.
     */
    public class ViewHolder extends MessageCanSendByUser.ViewHolder {
        // sendLayout
        @BindView(R.id.sendItemImg)
        SimpleDraweeView sendItemImg;
        @BindView(R.id.sendItemTitle)
        TextView sendItemTitle;
        @BindView(R.id.sendItemDes)
        TextView sendItemDes;
        @BindView(R.id.sendVideoPlay)
        ImageView sendVideoIcon;

        // receiveLayout
        @BindView(R.id.receiveItemImg)
        SimpleDraweeView receiveItemImg;
        @BindView(R.id.receiveItemTitle)
        TextView receiveItemTitle;
        @BindView(R.id.receiveItemDes)
        TextView receiveItemDes;
        @BindView(R.id.receiveVideoPlay)
        ImageView receiveVideoIcon;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();
            // The body is decoded again each time the container is filled, so the views always
            // reflect the current mMessage.
            InterestArticleBean sendItem = InterestArticleBean.decode(mMessage.getM());

            // 65dp is converted to pixels and passed as both the width and the height of the
            // requested image.
            int size = ViewUtils.dpToPxInt(65);
            sendItemTitle.setText(sendItem.getTitle());
            sendItemDes.setText(sendItem.getText());
            // An article type of 1 shows the play icon; any other type uses GONE, so the icon
            // takes no space.
            sendVideoIcon.setVisibility(sendItem.getType() == 1 ? View.VISIBLE : View.GONE);

            String sendImgUrl = sendItem.getImg();
            // Only a non-empty path that does not start with "http" is rewritten; full URLs and
            // empty strings go to setImageURI unchanged.
            if (!TextUtils.isEmpty(sendImgUrl) && !sendImgUrl.startsWith("http")) {
                sendImgUrl = XiaopUtils.getImgPath(sendImgUrl, size, size);
            }
            sendItemImg.setImageURI(sendImgUrl);
            // The lambda captures sendItem, so a tap opens the detail page for this article's code
            // and title; filling again replaces the listener.
            sendContentLayout.setOnClickListener(v -> {
                mFragment.startFragment(InterestDetailFragment.newInstance(sendItem.getCode(), sendItem.getTitle()));
            });
        }

        @Override
        protected void fillReceiveContainer() {
            super.fillReceiveContainer();
            // This receive side mirrors fillSendContainer, using the receive views and
            // receiveContentLayout.
            InterestArticleBean receiveItem = InterestArticleBean.decode(mMessage.getM());

            int size = ViewUtils.dpToPxInt(65);
            receiveItemTitle.setText(receiveItem.getTitle());
            receiveItemDes.setText(receiveItem.getText());
            receiveVideoIcon.setVisibility(receiveItem.getType() == 1 ? View.VISIBLE : View.GONE);

            String receiveImgUrl = receiveItem.getImg();
            if (!TextUtils.isEmpty(receiveImgUrl) && !receiveImgUrl.startsWith("http")) {
                receiveImgUrl = XiaopUtils.getImgPath(receiveImgUrl, size, size);
            }
            receiveItemImg.setImageURI(receiveImgUrl);
            receiveContentLayout.setOnClickListener(v -> {
                mFragment.startFragment(InterestDetailFragment.newInstance(receiveItem.getCode(), receiveItem.getTitle()));
            });
        }
    }

    /**
     * Being static, this holder has no enclosing instance; the article is read from mMessage after
     * the parent's fillContent runs.
     */
    public static class MergeViewHolder extends MessageCanSendByUser.MergeViewHolder {

        @BindView(R.id.msgImage)
        public SimpleDraweeView msgImage;
        @BindView(R.id.msgText)
        public TextView msgText;
        @BindView(R.id.msgTip)
        public TextView msgTip;
        @BindView(R.id.videoPlay)
        ImageView videoPlay;

        public MergeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void fillContent(BaseMessage message) {
            // The parent runs first, and the article is then decoded from mMessage rather than
            // from the message parameter.
            super.fillContent(message);
            InterestArticleBean item = InterestArticleBean.decode(mMessage.getM());

            msgText.setText(item.getTitle());
            msgTip.setText(item.getText());
            videoPlay.setVisibility(item.getType() == 1 ? View.VISIBLE : View.GONE);
            int size = ViewUtils.dpToPxInt(65);
            String url = item.getImg();
            if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                // getImg() is read again here; it is the same value url already holds, so the path
                // is the one checked above.
                url = XiaopUtils.getImgPath(item.getImg(), size, size);
            }
            msgImage.setImageURI(url);
            // A tap on the merge card opens the same detail page that the bubble layouts open.
            contentLayout.setOnClickListener(v -> {
                mFragment.startFragment(InterestDetailFragment.newInstance(item.getCode(), item.getTitle()));
            });
        }
    }
}
