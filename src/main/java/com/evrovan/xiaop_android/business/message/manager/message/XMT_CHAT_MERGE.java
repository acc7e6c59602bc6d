/*
 * Handles a forwarded chat-record message: its content string holds a Base64-encoded JSON
 * MergeSummary, which each display path decodes to show a title and a summary. getHolder picks
 * between a bubble layout with send and receive halves and a second layout used when layoutType is
 * 1, and bindView fills whichever holder was made. Tapping a record opens MergeMsgFragment for the
 * message unless multi-select labelling is on. A long press passes the bubble, holder and touch
 * position to the holder's listener. createSendBean builds the outgoing bean for forwarding,
 * tagged with this message type and a fresh message code.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.controller.MergeMsgFragment;
import com.evrovan.xiaop_android.business.message.emotion.SimpleCommonUtils;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ChatTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.ui_component.listener.AnalogDoubleClick;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 合并消息转发记录
 */
public class XMT_CHAT_MERGE extends MessageCanSendByUser {

    public XMT_CHAT_MERGE(){

    }

    public XMT_CHAT_MERGE(Message message){
        this.mMessage = message;
    }

    /**
     * Payload carried in the message content; Gson serialises it by field name (title, summary,
     * code, isFavor), so renaming a field changes the stored format.
     */
    public static class MergeSummary{
        public String title;
        public String summary;
        public String code;
        public boolean isFavor;

        /**
         * Reverses encode: Base64-decodes the content, reads the bytes as UTF-8 and parses the
         * text as JSON. Any failure, including null content or bad Base64 or JSON, is caught and
         * yields an empty summary with null fields, so callers never receive null.
         */
        public static MergeSummary decode(String content) {
            MergeSummary ret;
            try {
                String realM = new String(Base64.decode(content.getBytes(), Base64.DEFAULT),
                        "UTF-8");
                ret = new Gson().fromJson(realM, MergeSummary.class);
                // Gson returns null rather than an object when the decoded text holds no JSON
                // value; replacing it keeps the non-null return.
                if (ret == null) {
                    ret = new MergeSummary();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = new MergeSummary();
            }

            return ret;
        }

        /**
         * Serialises every field to JSON, then Base64-encodes the UTF-8 bytes with DEFAULT flags.
         * DEFAULT inserts line breaks into long output, and decode, which uses the same flag,
         * accepts them. Returns null only if the UTF-8 conversion throws.
         */
        public String encode() {
            String contentStr = new Gson().toJson(this);
            String mStr = null;
            try {
                mStr = new String(Base64.encode(contentStr.getBytes("UTF-8"),
                        Base64.DEFAULT), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return mStr ;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }

    /**
     * Quote is allowed when the message's session resolves to a chat or group topic, and refused
     * when no topic is found. For any other topic type the check falls through to the fixed list
     * below.
     */
    @Override
    public boolean isOperateAble(int operteType) {
        if(operteType == MessageConstants.MSG_FUN_TYPE_QUOTE){
            BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(mMessage == null ? null :
                    mMessage.getSid());
            if(baseTopic == null) {
                return false;
            }
            if (baseTopic instanceof ChatTopic || baseTopic instanceof GroupTopic){
                return true;
            }
        }
        // Forward, more, multi-select, revoke, delete and favor are allowed for this type whatever
        // the topic.
        return operteType == MessageConstants.MSG_FUN_TYPE_FWD || operteType == MessageConstants.MSG_FUN_TYPE_MORE
                || operteType == MessageConstants.MSG_FUN_TYPE_MORE_SELECT || operteType == MessageConstants.MSG_FUN_TYPE_REVOKE
                || operteType == MessageConstants.MSG_FUN_TYPE_DELETE || operteType == MessageConstants.MSG_FUN_TYPE_FAVOR;
    }

    /**
     * Only in group topics, and only when the message has a sender (fr), is the list preview
     * prefixed with the sender's show name, e.g. "Name：[聊天记录]"; otherwise it shows just the tag.
     */
    @Override
    public String getDescInTopic() {
        BaseTopic baseTopic = mMessage == null ? null : TopicManager.getInstance().getTopicBySidType(mMessage.getSid());
        if(baseTopic instanceof GroupTopic) {
            if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
                return mMessage.getTopicShowName() + "：[聊天记录]";
            }
        }
        return "[聊天记录]";
    }
    /**
     * Unlike getDescInTopic, the sender prefix here depends only on a sender being present, not on
     * the topic type.
     */
    @Override
    public String getDescInMerge(){
        if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
            return mMessage.getTopicShowName()  + "：[聊天记录]";
        }
        return "[聊天记录]";
    }

    /**
     * The inherited layoutType selects the holder: 1 gives the merged-record layout, and any other
     * value gives the send/receive bubble. Both are BaseViewHolder subclasses, which is what
     * bindView's cast needs.
     */
    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        MessageCanSendByUser.BaseViewHolder viewHolder;
        switch (layoutType){
            case 1:
                viewHolder = new XMT_CHAT_MERGE.MergeViewHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_conversation_msg_merge_merge, parent, false));
                break;

            default:
                viewHolder = new XMT_CHAT_MERGE.ViewHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_conversation_msg_merge, parent, false));
                break;
        }
        return viewHolder;
    }


    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((MessageCanSendByUser.BaseViewHolder) holder).fillContent(this);
    }

    /**
     * Builds the preview shown when sending: the tag, then the decoded title, then a suffix. For
     * example, a title of "Team" gives "[聊天记录]Team的聊天记录". mMessage must be set.
     */
    @Override
    public View bindMsgSendView(Context context, BaseTopic topic) {
        View desc = LayoutInflater.from(context).inflate(R.layout.message_send_single_txt, null);
        TextView descTxt = (TextView) desc.findViewById(R.id.descTxt);
        StringBuilder content = new StringBuilder("[聊天记录]");
        MergeSummary summary = MergeSummary.decode(mMessage.getM());
        content.append(summary.title).append("的聊天记录");

        descTxt.setText(content.toString());
        return desc;
    }

    /**
     * Starts from the parent's bean, then replaces its messageBean with one built from the
     * forwarded message. The new bean is stamped with this type and an oz block that holds a
     * random UUID message code and the target topic's admin flag. initMessage is then called with
     * the forwarded message.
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
        result.messageBean.setTp(MessageManager.XMT_CHAT_MERGE);
        result.messageBean.setOz(ozMessageBean);
        result.initMessage(forwardMessage);
        return result;
    }

    /**
     * Bubble holder with separate sent and received text views. It fills the send or the receive
     * container, whichever the parent asks for.
     */
    public static class ViewHolder extends MessageCanSendByUser.ViewHolder{
        @BindView(R.id.sendMsgBody)
        public TextView sendMsgBody;
        @BindView(R.id.sendMsgType)
        public TextView sendMsgType;
        @BindView(R.id.sendMsgTitle)
        public TextView sendMsgTitle;
        @BindView(R.id.receiveMsgBody)
        public TextView receiveMsgBody;
        @BindView(R.id.receiveMsgType)
        public TextView receiveMsgType;
        @BindView(R.id.receiveMsgTitle)
        public TextView receiveMsgTitle;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Decodes the summary again on each bind. Taps on any of the three texts or on the whole
         * bubble go to dealViewClick.
         */
        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();

            MergeSummary summary = MergeSummary.decode(mMessage.getM());

            // Each text view holds the hosting fragment as its plain tag. The touch handling below
            // uses the separate keyed tag R.id.abletv, so the two do not collide.
            sendMsgTitle.setTag(mFragment);
            sendMsgBody.setTag(mFragment);
            sendMsgType.setTag(mFragment);

            // The title shows the decoded title plus a fixed suffix, the body shows the decoded
            // summary, and the type line is a fixed label.
            SimpleCommonUtils.spannableEmoticonFilter(sendMsgTitle, summary.title + "的聊天记录") ;
            SimpleCommonUtils.spannableEmoticonFilter(sendMsgBody, summary.summary) ;
            SimpleCommonUtils.spannableEmoticonFilter(sendMsgType, "聊天记录") ;

            setTextViewListener(sendMsgTitle, true);
            setTextViewListener(sendMsgBody, true);
            setTextViewListener(sendMsgType, true);

            sendMsgTitle.setOnClickListener(v -> {
                dealViewClick();
            });

            sendMsgBody.setOnClickListener(v -> {
                dealViewClick();
            });

            sendMsgType.setOnClickListener(v -> {
                dealViewClick();
            });

            sendContentLayout.setOnClickListener(v -> {
                dealViewClick();
            });
        }

        /**
         * Gives a text view a pressed highlight shared with its bubble container, and a long press
         * that reports that container to mListener. isSendMessage chooses which container, send or
         * receive, is highlighted and reported.
         */
        private void setTextViewListener(TextView textView, boolean isSendMessage){
            ViewGroup contentLayout = isSendMessage ? sendContentLayout : receiveContentLayout;
            textView.setOnTouchListener(new AnalogDoubleClick() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean isConsume = super.onTouch(view, event);
                setTouchPosition(true,event);
                return isConsume;
            }

            @Override
            protected boolean onActionDown() {
                // Highlights the text and its bubble together, and resets the abletv flag so that
                // an earlier long press does not carry over into this touch.
                textView.setSelected(true);
                contentLayout.setSelected(true);
                textView.setTag(R.id.abletv, false);
                return super.onActionDown();
            }

            @Override
            protected boolean onActionUp() {
                // While a long press is in progress the highlight stays on; otherwise releasing
                // clears it.
                if(!isLongClickDown) {
                    textView.setSelected(false);
                    contentLayout.setSelected(false);
                }
                // Returns the abletv flag: false for a plain tap, since onActionDown cleared it,
                // and true once the long-click listener has set it during this touch.
                return (boolean) textView.getTag(R.id.abletv);
            }

            @Override
            protected boolean onActionCancel() {
                // A cancelled touch is handled exactly like a release.
                return onActionUp();
            }

            @Override
            protected boolean onDoubleClick() {
                // Double taps are never consumed here.
                return false;
            }
        });

            // A long press first sets abletv to true. Then, if a listener exists and multi-select
            // labelling is off, it switches the bubble to its long-click state and passes the
            // container, holder, message and last touch coordinates (truncated to int) to
            // mListener. It returns true in every case, consuming the long press.
            textView.setOnLongClickListener(v ->{
                textView.setTag(R.id.abletv, true);
                if(mListener!=null && !baseMessage.isMultiSelectLabel()){
                    modifyMessageLongClickState(isSendMessage, true);
                    mListener.onLongClick(contentLayout, ViewHolder.this, baseMessage, mMessage, (int) lastX, (int) lastY);
                }
                return true;
            });


        }

        /**
         * Opens the detail fragment for the held message; does nothing while multi-select
         * labelling is active.
         */
        private void dealViewClick(){
            if(!baseMessage.isMultiSelectLabel()) {
                mFragment.startFragment(MergeMsgFragment.newInstance(mMessage));
            }
        }

        /**
         * Same steps as fillSendContainer, but for the received-side views, and it highlights
         * receiveContentLayout instead.
         */
        @Override
        protected void fillReceiveContainer() {
            super.fillReceiveContainer();

            MergeSummary summary = MergeSummary.decode(mMessage.getM());

            receiveMsgTitle.setTag(mFragment);
            receiveMsgBody.setTag(mFragment);
            receiveMsgType.setTag(mFragment);

            SimpleCommonUtils.spannableEmoticonFilter(receiveMsgTitle, summary.title + "的聊天记录") ;
            SimpleCommonUtils.spannableEmoticonFilter(receiveMsgBody, summary.summary) ;
            SimpleCommonUtils.spannableEmoticonFilter(receiveMsgType, "聊天记录") ;

            setTextViewListener(receiveMsgTitle, false);
            setTextViewListener(receiveMsgBody, false);
            setTextViewListener(receiveMsgType, false);

            receiveMsgTitle.setOnClickListener(v -> {
                dealViewClick();
            });

            receiveMsgBody.setOnClickListener(v -> {
               dealViewClick();
            });

            receiveMsgType.setOnClickListener(v -> {
                dealViewClick();
            });

            receiveContentLayout.setOnClickListener(v -> {
                dealViewClick();
            });
        }
    }

    /**
     * Holder for the layoutType 1 layout, which shows only the title and summary, with no
     * send/receive split.
     */
    public static class MergeViewHolder extends MessageCanSendByUser.MergeViewHolder{
        @BindView(R.id.msgTitle)
        public TextView msgTitle;
        @BindView(R.id.msgBody)
        public TextView msgBody;

        public MergeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void fillContent(BaseMessage baseMessage) {
            super.fillContent(baseMessage);
            Message message = baseMessage.mMessage;
            BaseFragment fragment = baseMessage.mFragment;

            MergeSummary summary = MergeSummary.decode(message.getM());

            msgTitle.setTag(fragment);
            msgBody.setTag(fragment);;

            SimpleCommonUtils.spannableEmoticonFilter(msgTitle, summary.title + "的聊天记录") ;
            SimpleCommonUtils.spannableEmoticonFilter(msgBody, summary.summary) ;

            // When tapped, the handler checks multi-select on the holder's current baseMessage
            // field. It opens the message and fragment captured at this bind.
            contentLayout.setOnClickListener(v -> {
                if(this.baseMessage.isMultiSelectLabel()){
                    return;
                }
                fragment.startFragment(MergeMsgFragment.newInstance(message));
            });
        }
    }
}
