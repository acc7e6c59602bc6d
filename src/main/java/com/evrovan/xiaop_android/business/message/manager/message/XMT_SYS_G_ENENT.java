/*
 * Represents an activity sign-up message: an ActivityBean is encoded in the message body and shown
 * as a card with a person limit and a description, and tapping the card opens the activity's web
 * page. getActivityApplyMessage builds such a message, and createSendBean turns it into an
 * outgoing bean tagged with this type. getHolder and bindView pick and fill either a merged row or
 * a full send/receive row. Only multi-select is allowed on this message, and the conversation list
 * and merged views show a fixed bracketed label, prefixed by the sender's display name where that
 * applies.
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
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.model.ActivityBean;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.config.Configs;

import java.util.UUID;

/**
 * 活动报名
 */

public class XMT_SYS_G_ENENT extends MessageCanSendByUser {

    public XMT_SYS_G_ENENT() {
    }

    public XMT_SYS_G_ENENT(Message message) {
        mMessage = message;
    }


    @Override
    public boolean isOperateAble(int operateType) {
        // Returns false for any operation type other than multi-select.
        return operateType == MessageConstants.MSG_FUN_TYPE_MORE_SELECT;
    }


    @Override
    public String getDescInTopic() {
        // With no message there is no topic to look up, so the method falls through to the plain
        // label.
        BaseTopic baseTopic = mMessage == null ? null : TopicManager.getInstance().getTopicBySidType(mMessage.getSid());
        if (baseTopic instanceof GroupTopic) {
            // In a group, the label is prefixed with the display name and a full-width colon, as
            // in "name：[活动报名]", but only when the message has a sender in fr; outside groups the
            // label stands alone.
            if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
                return mMessage.getTopicShowName() + "："+"[" + "活动报名" + "]";
            }
            return "[" + "活动报名" + "]";

        }else {
           return "[" + "活动报名" + "]";
        }
    }


    @Override
    public String getDescInMerge() {

        // Unlike getDescInTopic, the merged view adds the sender name whenever fr is set, whatever
        // the topic type.
        if(mMessage !=null && !TextUtils.isEmpty(mMessage.getFr())){
            return mMessage.getTopicShowName()+"："+"[" + "活动报名" + "]";
        }
        return "[" + "活动报名" + "]";
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup viewGroup, int type)
    {
        MessageCanSendByUser.BaseViewHolder baseViewHolder;
        // The holder is chosen by the layoutType field, not by the type argument: 1 gives the
        // merged layout, and any other value gives the full event layout.
        switch (layoutType) {
            case 1:
                baseViewHolder = new MergeViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_conversation_msg_event_merge, viewGroup, false));
                break;
            default:
                baseViewHolder = new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_conversation_msg_event, viewGroup, false));
                break;
        }
        return baseViewHolder;
    }

    @Override
    protected MessageToSendBean createSendBean(String actSid, String actNumber, String sendMsg,
                                               BaseTopic actBaseTopic, Message actMessage) {
        MessageToSendBean messageToSendBean = super.createSendBean(actSid,actNumber,sendMsg,actBaseTopic,actMessage);
        // actMessage must not be null here. Its oz data is parsed and reused, or replaced by a new
        // OzMessageBean when parsing yields null, and is then stamped with a fresh random UUID as
        // msgcode_android and with the admin flag for the sending topic.
        OzMessageBean ozMessageBean = OzMessageBean.getOzMessageBean(actMessage.getOz(),null);
        if(ozMessageBean == null){
            ozMessageBean = new OzMessageBean();
        }
        ozMessageBean.setMsgcode_android(UUID.randomUUID().toString());
        ozMessageBean.setIsadmin(MessageUtils.getIsAdmin(actBaseTopic));
        // Replaces the messageBean set by the parent with one built for this send, forces this
        // message type, and attaches the prepared oz data before initMessage is called with
        // actMessage.
        messageToSendBean.messageBean =  MessageBean.createSendMsgBean(actSid,actNumber,sendMsg,actMessage);
        messageToSendBean.messageBean.setTp(MessageManager.XMT_SYS_G_ENENT);
        messageToSendBean.messageBean.setOz(ozMessageBean);
        messageToSendBean.initMessage(actMessage);
        return messageToSendBean;
    }


    /**
     * Encodes the activity id, code, text and person limit into the body of a new message of this
     * type; the view holders later decode that body with ActivityBean.getActivityBean.
     */
    public static Message getActivityApplyMessage(int actId, String actCode, String msgRes, int maxPersonNum){
        ActivityBean applyBean = new ActivityBean(actId,actCode,msgRes,maxPersonNum);
        return new Message(MessageManager.XMT_SYS_G_ENENT,applyBean.encode());
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        // Any holder that is not a MergeViewHolder is cast to ViewHolder, so only holders made by
        // getHolder should be passed in.
        if (holder instanceof MergeViewHolder) {
            ((MergeViewHolder) holder).fillContent(this);
        } else {
            ((ViewHolder) holder).fillContent(this);
        }
    }

    /**
     * Holder for the merged row; its only own view is msgText, which shows the bound message's
     * getDescInMerge after the parent has filled its part.
     */
    public static class MergeViewHolder extends MessageCanSendByUser.MergeViewHolder {
        @BindView(R.id.msgText)
        public TextView msgText;

        public MergeViewHolder(View itemView) {
            super(itemView);
        }



        @Override
        protected void fillContent(BaseMessage baseMessage)
        {
            super.fillContent(baseMessage);
            String text = baseMessage.getDescInMerge();
            msgText.setText(text);
        }


    }

    /**
     * Inner holder for the full row; fillSendContainer and fillReceiveContainer fill the matching
     * set of four views for the sent side and the received side.
     */
    public class ViewHolder extends MessageCanSendByUser.ViewHolder {
        @BindView(R.id.sendItemImg)
        SimpleDraweeView sendItemImg;
        @BindView(R.id.sendItemTitle)
        TextView sendItemTitle;
        @BindView(R.id.sendItemNumTxt)
        TextView sendItemNumTxt;
        @BindView(R.id.sendItemDescTxt)
        TextView sendItemDescTxt;

        @BindView(R.id.receiveItemImg)
        SimpleDraweeView receiveItemImg;
        @BindView(R.id.receiveItemTitle)
        TextView receiveItemTitle;
        @BindView(R.id.receiveItemNumTxt)
        TextView receiveItemNumTxt;
        @BindView(R.id.receiveItemDescTxt)
        TextView receiveItemDescTxt;

        public ViewHolder(View itemView) {
            super(itemView);
        }



        @Override
        protected void fillSendContainer()
        {
            super.fillSendContainer();
            // Decodes the body written by getActivityApplyMessage, giving getActivityBean a new
            // ActivityBean as its fallback.
            ActivityBean applyBean = ActivityBean.getActivityBean(mMessage.getM(),new ActivityBean());

            // A count of 20 shows "限20人"; a count of zero or less leaves the limit text empty.
            sendItemNumTxt.setText(applyBean.count>0?"限"+applyBean.count+"人":"");
            sendItemDescTxt.setText(applyBean.descs);

            // A tap builds the base URL plus /pub/share/events/index.html?code= and the activity
            // code, runs checkVpn, and opens that page in a WebViewFragment; applyBean is
            // captured, so the URL uses the body decoded at bind time.
            sendContentLayout.setOnClickListener(v->{
                StringBuilder builder = new StringBuilder();
                builder.append(Configs.getBaseUrl()).append("/pub/share/events/index.html?code=");
                builder.append(applyBean.actCode);
                checkVpn();
                mFragment.startFragment(WebViewFragment.newInstance(builder.toString()));
            });
        }

        @Override
        protected void fillReceiveContainer()
        {
            super.fillReceiveContainer();
            // Uses the same decoding and limit text as the send side, applied to the receive
            // views.
            ActivityBean applyBean = ActivityBean.getActivityBean(mMessage.getM(),new ActivityBean());

            receiveItemNumTxt.setText(applyBean.count>0?"限"+applyBean.count+"人":"");
            receiveItemDescTxt.setText(applyBean.descs);

            receiveContentLayout.setOnClickListener(v->{
                StringBuilder builder = new StringBuilder();
                builder.append(Configs.getBaseUrl()).append("/pub/share/events/index.html?code=");
                builder.append(applyBean.actCode);
                checkVpn();
                mFragment.startFragment(WebViewFragment.newInstance(builder.toString()));
            });
        }

    }
}
