/*
 * Handles an emoji chat message by decoding the stored payload into an EmojiBean, turning its
 * expid into an image URI and showing it through Fresco with animation playing. getHolder picks a
 * normal or merged item layout from layoutType, and bindView hands this message to the holder so
 * the holder fills itself. The holders decode the payload again to load either the send-side or
 * the receive-side image. The message also supplies preview strings for topic lists and merged
 * records, a preview view for sending, and the outgoing bean tagged with the emoji type.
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

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.model.EmojiBean;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.UUID;

public class XMT_CHAT_EMOJI extends MessageCanSendByUser {
    public XMT_CHAT_EMOJI() {
    }

    /**
     * The no-arg constructor leaves mMessage unset, but the description and send methods
     * dereference it, so a message must be assigned before they run.
     */
    public XMT_CHAT_EMOJI(Message message) {
        mMessage = message;
    }

    /**
     * Forward, revoke, delete and the two "more" menu types are allowed, and every other menu type
     * returns false.
     */
    @Override
    public boolean isOperateAble(int menuType) {
        // operation menu types supported by emoji messages
        switch (menuType) {
            case MessageConstants.MSG_FUN_TYPE_FWD:
            case MessageConstants.MSG_FUN_TYPE_REVOKE:
            case MessageConstants.MSG_FUN_TYPE_DELETE:
            case MessageConstants.MSG_FUN_TYPE_MORE:
            case MessageConstants.MSG_FUN_TYPE_MORE_SELECT:
                return true;
        }
        return false;
    }

    @Override
    public String getDescInTopic() {
        EmojiBean emojiBean=EmojiBean.decode(mMessage.getM());
        BaseTopic baseTopic= TopicManager.getInstance().getTopicBySidType(mMessage.getSid());
        String desString;
        // Only group topics get a sender prefix, and in any other topic the description is the
        // emoji's expdes alone.
        if(baseTopic instanceof GroupTopic) {
            if ((mMessage != null && !TextUtils.isEmpty(mMessage.getFr()))) {
                // Example: with a non-empty sender field the result is the topic show name, a
                // full-width colon, then expdes, as in name：expdes.
                desString = mMessage.getTopicShowName() + "：" + emojiBean.getExpdes();
            } else {
                desString = emojiBean.getExpdes();
            }
        }else {
            desString=emojiBean.getExpdes();
        }


        return desString;
    }

    @Override
    public String getDescInMerge() {
        EmojiBean emojiBean=EmojiBean.decode(mMessage.getM());
        String desString;
        // Unlike the topic description, this adds the sender prefix whatever the topic type, as
        // long as the sender field is non-empty.
        if ((mMessage != null && !TextUtils.isEmpty(mMessage.getFr()))) {
            desString =  mMessage.getTopicShowName()+"："+emojiBean.getExpdes();
        }else {
            desString = emojiBean.getExpdes();
        }
        return desString;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Switches on the inherited layoutType, not on viewType: value 1 gives the merged-record
        // layout and any other value gives the normal chat bubble.
        switch (layoutType) {
            case 1:
                viewHolder = new MergeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_emoji_merge, parent, false));
                break;
            default:
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_emoji, parent, false));
                break;

        }
        return viewHolder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
        // The cast expects a holder made by getHolder, and fillContent then receives this message
        // to fill the holder's views.
        BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
        baseViewHolder.fillContent(this);
    }

    @Override
    public View bindMsgSendView(Context context, BaseTopic topic) {
        // Inflated with no parent, so no container layout params are applied to the returned
        // preview.
        View contentBody = LayoutInflater.from(context).inflate(R.layout.message_send_single_img, null);
        EmojiBean emojiBean = EmojiBean.decode(mMessage.getM());
        String url = null;
        if (emojiBean.getExpid().startsWith("file://")) {
            url = emojiBean.getExpid();
        } else {
            url = XiaopUtils.getEmojiPath(emojiBean.getExpid());
        }
        // Autoplay makes animated emoji start playing as soon as they load.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true).build();
        SimpleDraweeView viewById = contentBody.findViewById(R.id.descImg);
        viewById.setController(controller);
        return contentBody;
    }

    @Override
    protected MessageToSendBean createSendBean(String from, String fromNick, String to, BaseTopic topic, Message message) {
        MessageToSendBean sendBean = super.createSendBean(from, fromNick, to, topic, message);
        OzMessageBean ozMessageBean = new OzMessageBean();
        // A random UUID gives each send its own message code.
        ozMessageBean.setMsgcode_android(UUID.randomUUID().toString());
        ozMessageBean.setIsadmin(MessageUtils.getIsAdmin(topic));
        // This replaces whatever messageBean the parent built, so the type tag and oz data are set
        // only after this assignment.
        sendBean.messageBean = MessageBean.createSendMsgBean(from, fromNick, to, message);
        sendBean.messageBean.setTp(MessageManager.XMT_CHAT_EMOJI);
        sendBean.messageBean.setOz(ozMessageBean);
        sendBean.initMessage(message);
        return sendBean;
    }

    /**
     * Each fill override first lets the parent fill the shared container and then loads the emoji
     * into that side's own image view.
     */
    public static class ViewHolder extends MessageCanSendByUser.ViewHolder {
        @BindView(R.id.sendMsgImage)
        public SimpleDraweeView sendMsgImage;
        @BindView(R.id.receiveMsgImage)
        public SimpleDraweeView receiveMsgImage;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();
            EmojiBean emojiBean = EmojiBean.decode(mMessage.getM());
            String url = null;
            if (emojiBean.getExpid().startsWith("file://")) {
                url = emojiBean.getExpid();
            } else {
                url = XiaopUtils.getEmojiPath(emojiBean.getExpid());
            }
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true).build();
            sendMsgImage.setController(controller);
        }

        @Override
        protected void fillReceiveContainer() {
            super.fillReceiveContainer();
            EmojiBean emojiBean = EmojiBean.decode(mMessage.getM());
            String url = null;
            if (emojiBean.getExpid().startsWith("file://")) {
                url = emojiBean.getExpid();
            } else {
                url = XiaopUtils.getEmojiPath(emojiBean.getExpid());
            }
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true).build();
            receiveMsgImage.setController(controller);
        }
    }

    /**
     * The merged-record holder shows a fixed text label in place of the emoji image.
     */
    public static class MergeViewHolder extends MessageCanSendByUser.MergeViewHolder {
        @BindView(R.id.msgText)
        public TextView msgText;

        public MergeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void fillContent(BaseMessage baseMessage) {
            super.fillContent(baseMessage);
            msgText.setText("[动画表情]");
        }


    }

}
