/*
 * A chat message type for a forwarded happy item, built on MessageCanSendByUser. getHolder picks a
 * holder from layoutType, and bindView hands the message to that holder's fillContent.
 * MergeViewHolder overrides fillContent, while ViewHolder overrides the send and receive fills.
 * Each of these decodes mMessage's m payload with HappyFwdBean.decode. It then shows the item
 * text, a play icon when the item type is 1, and an image sized to 65dp, and it opens
 * HappyDetailFragment with the item code on click. createSendBean wraps an outgoing message in a
 * MessageBean whose tp is XMT_CHAT_HAPPY.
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
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.happy.fragment.HappyDetailFragment;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyFwdBean;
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
 * 万嗨转发
 **/
public class XMT_SYS_G_HAPPY extends MessageCanSendByUser {

    public XMT_SYS_G_HAPPY() {
        super();
    }

    /**
     * Only mMessage is set here; no parent constructor taking the message is called.
     */
    public XMT_SYS_G_HAPPY(Message message) {
        mMessage = message;
    }

    @Override
    public boolean isOperateAble(int operate) {
        // Forward, more, multi-select, revoke, delete and favor are allowed; any other operate
        // code returns false.
        return operate == MessageConstants.MSG_FUN_TYPE_FWD || operate == MessageConstants.MSG_FUN_TYPE_MORE
                || operate == MessageConstants.MSG_FUN_TYPE_MORE_SELECT || operate == MessageConstants.MSG_FUN_TYPE_REVOKE
                || operate == MessageConstants.MSG_FUN_TYPE_DELETE || operate == MessageConstants.MSG_FUN_TYPE_FAVOR;
    }

    @Override
    public String getDescInTopic() {
        // The topic show name is prefixed only when the message exists and its fr value is
        // non-empty. A null message or an empty fr gives just the bare label.
        return mMessage != null && !TextUtils.isEmpty(mMessage.getFr()) ? mMessage.getTopicShowName() + "：[万嗨分享]" : "[万嗨分享]";
    }

    @Override
    public String getDescInMerge() {
        // Gives the same text as getDescInTopic for every input.
        return mMessage != null && !TextUtils.isEmpty(mMessage.getFr()) ? mMessage.getTopicShowName() + "：[万嗨分享]" : "[万嗨分享]";
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int index) {
        MessageCanSendByUser.BaseViewHolder holder;
        // A layoutType of 1 inflates the merge card layout with MergeViewHolder; any other value,
        // including 0, uses the normal happy item layout.
        switch (layoutType) {
            case 1:
                holder = new MergeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_card_merge, parent, false));
                break;
            default:
                holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_happy, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
        ((MessageCanSendByUser.BaseViewHolder) viewHolder).fillContent(this);
    }

    @Override
    public View bindMsgSendView(Context context, BaseTopic topic) {
        // 创建视图并填充数据
        View holder = LayoutInflater.from(context).inflate(R.layout.message_send_single_txt, null);
        TextView textView = (TextView) holder.findViewById(R.id.descTxt);
        textView.setText("[万嗨分享]");
        return holder;
    }

    @Override
    protected MessageToSendBean createSendBean(String topicCode, String topicType, String orgTopicCode, BaseTopic topic, Message message) {
        // super builds the base bean, but its messageBean is replaced just below by a fresh one
        // from createSendMsgBean.
        MessageToSendBean bean = super.createSendBean(topicCode, topicType, orgTopicCode, topic, message);
        OzMessageBean ozBean = new OzMessageBean();
        // A random UUID gives every send a distinct msgcode_android.
        ozBean.setMsgcode_android(UUID.randomUUID().toString());
        ozBean.setIsadmin(MessageUtils.getIsAdmin(topic));
        bean.messageBean = MessageBean.createSendMsgBean(topicCode, topicType, orgTopicCode, message);
        // tp is set after creation, overriding whatever createSendMsgBean put there.
        bean.messageBean.setTp(MessageManager.XMT_CHAT_HAPPY);
        bean.messageBean.setOz(ozBean);
        // initMessage runs only after messageBean has its tp and oz in place.
        bean.initMessage(message);
        return bean;
    }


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
        protected void fillContent(BaseMessage baseMessage) {
            super.fillContent(baseMessage);
            // The payload is decoded again on every fill, and nothing is cached between binds of a
            // recycled holder.
            HappyFwdBean happyFwdBean = HappyFwdBean.decode(mMessage.getM());
            msgText.setText(ResUtils.getText(R.string.happy_default_title));
            msgTip.setText(happyFwdBean.getText());
            // Only type 1 shows the play icon. For example, type 0 sets GONE, so the icon takes no
            // space.
            videoPlay.setVisibility(happyFwdBean.getType() == 1 ? View.VISIBLE : View.GONE);
            // The 65dp size is converted to pixels once and used as both width and height for the
            // image path.
            final int imageWidth = ViewUtils.dpToPxInt(65.0F);
            String imgUrl = happyFwdBean.getImg();
            // A relative value such as a stored path is passed through getImgPath with the pixel
            // size. A value starting with http is used as is, and a null or empty value is passed
            // straight to setImageURI.
            if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")) {
                imgUrl = XiaopUtils.getImgPath(imgUrl, imageWidth, imageWidth);
            }
            msgImage.setImageURI(imgUrl);
            // The drawable is shown while the image loads or when there is none.
            msgImage.getHierarchy().setPlaceholderImage(R.drawable.happy_fwd);
            // The lambda captures this bind's decoded bean, and every fill replaces the listener
            // so that a recycled holder opens the right item.
            contentLayout.setOnClickListener(v -> mFragment.startFragment(HappyDetailFragment.newInstance(happyFwdBean.getCode(), -1)));
        }
    }

    /**
     * Unlike MergeViewHolder, this is a non-static inner class, so each instance keeps a reference
     * to its enclosing XMT_SYS_G_HAPPY.
     */
    public class ViewHolder extends MessageCanSendByUser.ViewHolder {
        @BindView(R.id.sendItemImg)
        SimpleDraweeView sendItemImg;
        @BindView(R.id.sendItemTitle)
        TextView sendItemTitle;
        @BindView(R.id.sendItemDes)
        TextView sendItemDes;
        @BindView(R.id.sendVideoPlay)
        ImageView sendVideoIcon;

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
            // The send side repeats the merge logic on the send views. No placeholder image is set
            // here.
            HappyFwdBean happyFwdBean = HappyFwdBean.decode(mMessage.getM());
            sendItemTitle.setText(ResUtils.getText(R.string.happy_default_title));
            sendItemDes.setText(happyFwdBean.getText());
            sendVideoIcon.setVisibility(happyFwdBean.getType() == 1 ? View.VISIBLE : View.GONE);
            final int imageWidth = ViewUtils.dpToPxInt(65.0F);
            String imgUrl = happyFwdBean.getImg();
            if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")) {
                imgUrl = XiaopUtils.getImgPath(imgUrl, imageWidth, imageWidth);
            }
            sendItemImg.setImageURI(imgUrl);
            sendContentLayout.setOnClickListener(view -> {
                mFragment.startFragment(HappyDetailFragment.newInstance(happyFwdBean.getCode(), -1));
            });
        }

        @Override
        protected void fillReceiveContainer() {
            super.fillReceiveContainer();
            // The receive side mirrors fillSendContainer, so a change to one side usually needs
            // the same change on the other.
            HappyFwdBean happyFwdBean = HappyFwdBean.decode(mMessage.getM());
            receiveItemTitle.setText(ResUtils.getText(R.string.happy_default_title));
            receiveItemDes.setText(happyFwdBean.getText());
            receiveVideoIcon.setVisibility(happyFwdBean.getType() == 1 ? View.VISIBLE : View.GONE);
            final int imageWidth = ViewUtils.dpToPxInt(65.0F);
            String imgUrl = happyFwdBean.getImg();
            if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")) {
                imgUrl = XiaopUtils.getImgPath(imgUrl, imageWidth, imageWidth);
            }
            receiveItemImg.setImageURI(imgUrl);
            receiveContentLayout.setOnClickListener(view -> {
                mFragment.startFragment(HappyDetailFragment.newInstance(happyFwdBean.getCode(), -1));
            });
        }
    }
}
