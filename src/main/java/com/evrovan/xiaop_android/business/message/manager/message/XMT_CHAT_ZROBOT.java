package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.controller.ViewTextFragment;
import com.evrovan.xiaop_android.business.message.emotion.SimpleCommonUtils;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ServiceNoAssistTopic;
import com.evrovan.xiaop_android.business.message.model.ZRobotOzBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.ui_component.listener.AnalogDoubleClick;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A chat message from a customer-service robot. Its payload is the message's oz JSON, parsed with
 * Gson into ZRobotOzBean. Type 0 is a plain answer, type 1 is an answer followed by numbered
 * options, and type 2 is an answer with a customer-service button. The list holder shows any other
 * type as a hidden bubble.
 */
public class XMT_CHAT_ZROBOT extends MessageCanSendByUser {
    public XMT_CHAT_ZROBOT() {

    }

    public XMT_CHAT_ZROBOT(Message message) {
        mMessage = message;
    }

    @Override
    public boolean isOperateAble(int operateType) {
        // Only copy, forward and multi-select are offered for this message, so other menu actions
        // stay unavailable.
        return operateType == MessageConstants.MSG_FUN_TYPE_COPY ||
                operateType == MessageConstants.MSG_FUN_TYPE_FWD ||
                operateType == MessageConstants.MSG_FUN_TYPE_MORE_SELECT;
    }

    @Override
    public String getDescInTopic() {
        return "[智能客服]";
    }

    @Override
    public String getSearchDesc(String query) {
        String content = "";
        // The oz JSON is parsed again on every call, and the query argument is never used.
        ZRobotOzBean richTextOzBean = new Gson().fromJson(mMessage.getOz(), ZRobotOzBean.class);
        int type = richTextOzBean.getType();
        // Only types 0 and 1 produce text, so type 2 and unknown types return the empty string,
        // and copy and forward return it too.
        if (type == 0) {
            content = richTextOzBean.getAnswer();
        } else if (type == 1) {
            StringBuilder contentBuilder = new StringBuilder(richTextOzBean.getAnswer());
            contentBuilder.append("\n");
            int optionSize = richTextOzBean.getOptionSize();
            for (int ix = 0; ix < optionSize; ix++) {
                // With answer "A" and options x and y, the result is "A\n1、 x\n2、 y". There is no
                // newline after the last option.
                contentBuilder.append(ix + 1).append("、 ").append(richTextOzBean.getOption(ix));
                if (ix != optionSize - 1) {
                    contentBuilder.append("\n");
                }
            }
            content = contentBuilder.toString();
        }
        return content;
    }

    @Override
    public String getCopyMessage() {
        // The copied text is the same flattened answer and option list that search uses.
        return getSearchDesc(null);
    }

    @Override
    public Message getFwdMessage() {
        // A forwarded robot reply becomes a plain text message that carries the flattened text, so
        // the receiver gets no options or buttons.
        return mMessage == null ? null : new Message(MessageManager.XMT_CHAT_TXT, getCopyMessage());
    }

    @Override
    public Object getOZObject() {
        return mMessage == null ? null : new Gson().fromJson(mMessage.getOz(), ZRobotOzBean.class);
    }


    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup mainLayout, int viewType) {
        BaseViewHolder viewHolder;
        // layoutType is set outside this class. A value of 1 selects the compact merge row, and
        // anything else selects the full robot bubble.
        switch (layoutType) {
            case 1:
                // The inflater comes from the parent's context rather than the context argument.
                // attachToRoot is false because RecyclerView attaches the row itself.
                viewHolder = new MergeViewHolder(LayoutInflater.from(mainLayout.getContext()).inflate(R.layout.item_conversation_msg_txt_merge, mainLayout, false));
                break;
            default:
                viewHolder = new ViewHolder(LayoutInflater.from(mainLayout.getContext()).inflate(R.layout.item_conversation_msg_zrobot, mainLayout, false));
        }
        return viewHolder;
    }

    /**
     * The holder must be one returned by getHolder, because the cast to BaseViewHolder fails for
     * any other type.
     */
    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((BaseViewHolder) (holder)).fillContent(this);
    }

    @Override
    public View bindMsgSendView(Context context, BaseTopic topic) {
        View view;
        // The send preview is inflated with no parent and shows only the answer text, leaving the
        // options out.
        view = LayoutInflater.from(context).inflate(R.layout.message_send_single_txt, null);
        ZRobotOzBean richTextOzBean = new Gson().fromJson(mMessage.getOz(), ZRobotOzBean.class);
        TextView descTxt = (TextView) view.findViewById(R.id.descTxt);
        descTxt.setText(richTextOzBean.getAnswer());
        return view;
    }

    /**
     * The compact row shows the flattened text from getCopyMessage in one TextView.
     */
    public static class MergeViewHolder extends MessageCanSendByUser.MergeViewHolder {
        @BindView(R.id.msgText)
        public TextView msgText;

        public MergeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void fillContent(BaseMessage message) {
            super.fillContent(message);
            msgText.setTag(mFragment);
            SimpleCommonUtils.spannableEmoticonFilter(msgText,  message.getCopyMessage());
            // The touch handler records the touch point for the long-click menu and resets the
            // abletv flag on down. On up it returns the flag, so an up that follows a long click
            // is consumed and no click fires.
            msgText.setOnTouchListener((view, event) -> {
                setTouchPosition(false, event);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    msgText.setTag(R.id.abletv, false);
                }
                boolean result = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    result = (boolean) msgText.getTag(R.id.abletv);
                }
                return result;
            });
            // A long click sets the flag read on ACTION_UP and opens the menu at the last recorded
            // touch point.
            msgText.setOnLongClickListener(view -> {
                msgText.setTag(R.id.abletv, true);
                if (mListener != null) {
                    mListener.onLongClick(contentLayout, this, baseMessage, mMessage, (int) lastX, (int) lastY);
                }
                return true;
            });
        }
    }

    /**
     * The full robot bubble. It always hides the send side and lays out the answer, options and
     * buttons inside receiveContentLayout according to the payload type.
     */
    public static class ViewHolder extends MessageCanSendByUser.ViewHolder {
        @BindView(R.id.sendMsgText)
        public TextView sendMsgText;
        @BindView(R.id.receiveMsgText)
        public TextView receiveMsgText;

        @BindView(R.id.buttonLayout)
        ViewGroup buttonLayout;
        @BindView(R.id.firstButton)
        TextView firstButton;
        @BindView(R.id.secondButton)
        TextView secondButton;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Robot replies are shown only as received messages, so the send container is hidden
         * whatever the parent set.
         */
        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();
            sendContainer.setVisibility(View.GONE);
        }

        @Override
        protected void fillReceiveContainer() {
            super.fillReceiveContainer();
            // The sender name is hidden for robot replies.
            receiveNameTxt.setVisibility(View.GONE);

            // The topic is looked up so that the buttons and options can skip network actions in a
            // ServiceNoAssistTopic.
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(mMessage.getSid());
            ZRobotOzBean zRobotOzBean = new Gson().fromJson(mMessage.getOz(), ZRobotOzBean.class);
            int type = zRobotOzBean.getType();
            // Type 0 shows the answer plus the feedback buttons when a comment url exists.
            if (type == 0) {
                setOnlyAnswer(topic, zRobotOzBean, false);
                showExactButton(topic, zRobotOzBean);
            } else if (type == 2) {
                setOnlyAnswer(topic, zRobotOzBean, false);
                showCustomerServiceButton(topic);
            } else if (type == 1) {
                setOnlyAnswer(topic, zRobotOzBean, true);
                checkAddQuestView(topic, zRobotOzBean);
                fillQuestView(topic, zRobotOzBean);
                showCustomerServiceButton(topic);
            } else {
                // Unknown types hide the whole received bubble.
                receiveContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Holders are recycled, so option rows left from an earlier message are hidden here. For
         * type 1, fillQuestView makes the needed rows visible again.
         */
        private void setOnlyAnswer(BaseTopic topic, ZRobotOzBean zRobotOzBean, boolean isBold) {
            int childCount = receiveContentLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = receiveContentLayout.getChildAt(i);
                if (!receiveMsgText.equals(child)) {
                    child.setVisibility(View.GONE);
                }
            }
            // The typeface is set on every bind so that a bold heading from a type 1 message does
            // not carry over to a plain answer.
            receiveMsgText.setTypeface(Typeface.defaultFromStyle(isBold ? Typeface.BOLD : Typeface.NORMAL));
            SimpleCommonUtils.spannableEmoticonFilter(receiveMsgText, zRobotOzBean.getAnswer());
            setTextListener(receiveMsgText, true);
        }

        /**
         * isBgSet controls whether a press highlights the whole bubble. It is true for the answer
         * text and false for option rows.
         */
        private void setTextListener(TextView receiveText, boolean isBgSet) {
            receiveText.setOnTouchListener(new AnalogDoubleClick() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    boolean ret = super.onTouch(view, event);
                    // The position is recorded after the parent's double-click handling so that
                    // the long-click menu opens where the finger is.
                    setTouchPosition(true, event);
                    return ret;
                }

                @Override
                protected boolean onActionDown() {
                    // Every down clears the long-click flag, so only a long click inside the
                    // current gesture makes the up event be consumed.
                    if (isBgSet) {
                        receiveContentLayout.setSelected(true);
                    }
                    receiveText.setTag(R.id.abletv, false);
                    return super.onActionDown();
                }

                @Override
                protected boolean onActionUp() {
                    // After a long click the highlight stays while the menu is open, and in that
                    // case modifyMessageLongClickState manages it.
                    if (!isLongClickDown) {
                        receiveContentLayout.setSelected(false);
                    }
                    return (boolean) receiveText.getTag(R.id.abletv);
                }

                @Override
                protected boolean onActionCancel() {
                    // A cancelled gesture is handled like a release, so the highlight is cleared
                    // and the flag is returned.
                    return onActionUp();
                }

                @Override
                protected boolean onDoubleClick() {
                    // In multi-select mode a double tap does nothing beyond being consumed.
                    // Otherwise it opens the full copied text in a separate fragment.
                    if (!baseMessage.multiSelectLabel) {
                        receiveContentLayout.setSelected(false);
                        mFragment.startFragment(ViewTextFragment.newInstance(baseMessage.getCopyMessage()));
                    }
                    return true;
                }
            });
            // In multi-select mode the long click is still consumed, but no menu opens.
            receiveText.setOnLongClickListener(view -> {
                receiveText.setTag(R.id.abletv, true);
                if (mListener != null && !baseMessage.multiSelectLabel) {
                    modifyMessageLongClickState(false, true);
                    mListener.onLongClick(receiveContentLayout, this, baseMessage, mMessage, (int) lastX, (int) lastY);
                }
                return true;
            });
        }

        // 有用没用按钮
        private void showExactButton(BaseTopic topic, ZRobotOzBean zRobotOzBean) {
            // With an empty or null comment url, the whole button row is hidden and no feedback
            // can be sent.
            String commentUrl = zRobotOzBean.getCommenturl();
            if (TextUtils.isEmpty(commentUrl)) {
                buttonLayout.setVisibility(View.GONE);
            } else {
                buttonLayout.setVisibility(View.VISIBLE);
                firstButton.setVisibility(View.VISIBLE);
                // The icon, size and color are reset on every bind because a recycled holder may
                // still carry the customer-service styling.
                firstButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.happy_praise, 0, 0, 0);
                firstButton.setText("有用");
                firstButton.setTextSize(14f);
                firstButton.setTextColor(ResUtils.getColor(R.color.style_common_gray));
                firstButton.setOnClickListener((v) -> {
                    onExactAnswerFeedBack(v, topic, commentUrl, true);
                });

                secondButton.setVisibility(View.VISIBLE);
                secondButton.setText("没用");
                secondButton.setTextSize(14f);
                secondButton.setTextColor(ResUtils.getColor(R.color.style_common_gray));
                secondButton.setOnClickListener((v) -> {
                    onExactAnswerFeedBack(v, topic, commentUrl, false);
                });
            }
        }

        /**
         * In a ServiceNoAssistTopic, feedback clicks send no request.
         */
        private void onExactAnswerFeedBack(View v, BaseTopic topic, String commentUrl, boolean isGood) {
            if (!(topic instanceof ServiceNoAssistTopic)) {
                // The vote goes in as an extra query parameter. For example, a url ending in ?id=7
                // becomes ?id=7&action=down for a "not useful" click.
                String action = isGood ? "&action=up" : "&action=down";
                String realUrl = commentUrl.concat(action);
                Request request = new Request.Builder()
                        .url(realUrl)
                        .get()
                        .build();
                // The request is enqueued on the shared client, so the click returns at once and
                // the callbacks run later.
                Call call = XiaopServiceWrapper.defaultWrapper().getHttpClient().newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failure is shown as a toast with the exception text and reported to
                        // the exception reporter.
                        ToastUtils.toast("" + e);
                        SogouPlus.onException(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The reply content is ignored, and the body is closed only to release the
                        // connection.
                        response.body().close();
                    }
                });
            }
        }

        // 转人工客服按钮
        private void showCustomerServiceButton(BaseTopic topic) {
            // The button row is hidden here. The first button is restyled as the customer-service
            // entry with its own icon, size 15 and black text, and the second button is hidden.
            buttonLayout.setVisibility(View.GONE);

            firstButton.setVisibility(View.VISIBLE);
            firstButton.setText("转人工客服");
            firstButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.man_made_service, 0, 0, 0);
            firstButton.setTextSize(15f);
            firstButton.setTextColor(ResUtils.getColor(R.color.style_black));
            firstButton.setOnClickListener((v) -> {
                if (topic instanceof ServiceNoAssistTopic) {
                }
            });

            secondButton.setVisibility(View.GONE);
        }

        // 不同数量的问题列表
        private void checkAddQuestView(BaseTopic topic, ZRobotOzBean zRobotOzBean) {
            // One child of receiveContentLayout is receiveMsgText, so the rest are counted as
            // existing option rows.
            int nowNum = receiveContentLayout.getChildCount() - 1;
            // For example, with 3 children and 4 options, nowNum is 2 and addNum is 2. Rows are
            // never removed, and a zero or negative addNum inflates nothing.
            int addNum = zRobotOzBean.getOptionSize() - nowNum;
            LayoutInflater inflater = LayoutInflater.from(mFragment.getContext());
            // Passing the layout as root attaches each new row directly to receiveContentLayout.
            for (int i = 0; i < addNum; i++) {
                inflater.inflate(R.layout.item_zrobot_quest, receiveContentLayout);
            }
        }

        private void fillQuestView(BaseTopic topic, ZRobotOzBean zRobotOzBean) {
            // Children are walked in order, skipping the answer text. The first questSize rows are
            // filled and shown, and the rest are hidden.
            int questSize = zRobotOzBean.getOptionSize();
            int questIndex = 0;
            int childCount = receiveContentLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = receiveContentLayout.getChildAt(i);
                if (receiveMsgText.equals(child)) {
                    continue;
                }
                if (questIndex >= questSize) {
                    child.setVisibility(View.GONE);
                } else {
                    child.setVisibility(View.VISIBLE);
                    // The zero-based index is copied before questIndex is incremented so that the
                    // click lambda marks the right option.
                    int index = questIndex;
                    boolean isClick = zRobotOzBean.getOptionClickSign(questIndex);
                    String content = zRobotOzBean.getOption(questIndex);
                    questIndex++;
                    // Labels are one-based. With two options, the rows read "1、 x" and "2、 y".
                    String eachContent = questIndex + "、 " + content;
                    // The divider is hidden under the last visible option only.
                    child.findViewById(R.id.bottomLine).setVisibility(questIndex >= questSize ? View.GONE : View.VISIBLE);
                    TextView questTxtView = (TextView) child.findViewById(R.id.questTxt);
                    questTxtView.setText(eachContent);
                    // Options already clicked are grayed. The flag is read once at bind time.
                    questTxtView.setTextColor(ResUtils.getColor(isClick ? R.color.light_gray : R.color.style_black));
                    setTextListener(questTxtView, false);
                    // Every option row gets the same press, double-tap and long-press handling as
                    // the answer, without highlighting the bubble.
                    questTxtView.setOnClickListener(view -> {
                        // In a ServiceNoAssistTopic, tapping an option neither records the tap nor
                        // sends anything.
                        if (!(topic instanceof ServiceNoAssistTopic)) {
                            if (!isClick) {
                                zRobotOzBean.setOptionClickSign(index, true);
                                // The clicked flag is written back into the oz JSON and saved, so
                                // the gray color survives rebinds and restarts. The color is also
                                // changed at once, without waiting for a rebind.
                                mMessage.setOz(new Gson().toJson(zRobotOzBean));
                                MessageDBOperator.addOrUpdateMsg(mMessage);
                                questTxtView.setTextColor(Color.parseColor("#FFD0D0D7"));
                            }
                            // The option text is sent as a new plain text message to the topic's
                            // toUid, so the robot receives it as the user's question. Errors go to
                            // the exception reporter.
                            Topic mTopic = Topic.getSingleTopicBySid(mMessage.getSid());
                            Message message = new Message(MessageManager.XMT_CHAT_TXT, content);
                            new XMT_CHAT_TXT().sendMessage(mTopic.getToUid(), TopicManager.getInstance().getTopicBySidType(mTopic), message).subscribe((b) -> {

                            }, (e) -> SogouPlus.onException(e));
                        }
                    });
                }
            }
        }
    }
}
