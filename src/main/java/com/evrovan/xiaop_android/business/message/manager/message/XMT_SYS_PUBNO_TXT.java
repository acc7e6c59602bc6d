/*
 * Represents a service-account text message that can be copied and forwarded, shown in a send or
 * receive bubble with emoticons and links recognised. getHolder always inflates one layout, and
 * bindView passes the message and its ozMessageBean to the inner holder. The holder's container
 * fills render the text, wire touch handling and then refresh that side's other views. Touch and
 * long-click listeners share a flag stored as a view tag, so a release right after a long click is
 * reported as handled.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.controller.ViewTextFragment;
import com.evrovan.xiaop_android.business.message.emotion.SimpleCommonUtils;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.ui_component.listener.AnalogDoubleClick;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

/**
 * 服务号文字消息
 */
public class XMT_SYS_PUBNO_TXT extends XMT_SYS_PUBNO_BASE {

    public XMT_SYS_PUBNO_TXT() {
    }

    public XMT_SYS_PUBNO_TXT(Message msg) {
        super(msg);
    }

    @Override
    public int getType() {
        return 9999;
    }

    @Override
    public boolean isOperateAble(int menuCode) {
        // Only forward, multi-select and copy are enabled for this message type.
        switch (menuCode) {
            case MessageConstants.MSG_FUN_TYPE_FWD:
            case MessageConstants.MSG_FUN_TYPE_MORE_SELECT:
            case MessageConstants.MSG_FUN_TYPE_COPY:
                return true;
            default:
                return false;
        }
    }

    @Override
    public String getCopyMessage() {
        return mMessage != null ? mMessage.getM() : null;
    }

    @Override
    public Message getFwdMessage() {
        // A forward is rebuilt as an ordinary chat text message with the same body, not as a
        // service-account message; the result is null when no message is held.
        return mMessage == null ? null : new Message(MessageManager.XMT_CHAT_TXT, mMessage.getM());
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        ViewHolderOf_MSG_TXTR holder = new ViewHolderOf_MSG_TXTR(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_pubno_txt, parent, false));
        return holder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        // Any exception while filling the row is reported and swallowed, leaving the row partly
        // filled instead of failing the bind.
        try {
            ((ViewHolderOf_MSG_TXTR) holder).fillContent(this, ozMessageBean);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * 文字消息类型
     */
    public class ViewHolderOf_MSG_TXTR extends MessageCanSendByUser.ViewHolder {
        @BindView(R.id.bodyLayout)
        LinearLayout bodyLayout;
        @BindView(R.id.sendMsgText)
        public TextView sendMsgText;
        @BindView(R.id.receiveMsgText)
        public TextView receiveMsgText;

        OzMessageBean ozMessageBean;

        public ViewHolderOf_MSG_TXTR(View itemView) {
            super(itemView);
            // Binds this class's annotated fields on the item view after the base constructor has
            // run.
            ButterKnife.bind(this, itemView);
        }

        public void fillContent(BaseMessage baseMessage, OzMessageBean bean) {
            // The bean is stored before the base fill, so it is already set for any container fill
            // that call triggers. bodyLayout is hidden only after that fill.
            ozMessageBean = bean;
            super.fillContent(baseMessage);
            bodyLayout.setVisibility(View.GONE);
        }

        @Override
        public void fillSendContainer() {
            receiveContainer.setVisibility(View.GONE);
            sendContainer.setVisibility(View.VISIBLE);
            senderHeadImage.setImageURI(XiaopUtils.getTopicAvatarUrl(mMessage.getFr(), "3"));
            // 以下是表情和链接的识别处理
            String textMsg = mMessage.getM();
            // Link ranges are computed from the text and ozMessageBean and handed to the emoticon
            // filter along with LinkMovementMethod. The outer message's checkVpn is passed as the
            // callback.
            SimpleCommonUtils.spannableEmoticonFilter(sendMsgText, textMsg, XMT_CHAT_TXT.preDealUrlRange(textMsg, ozMessageBean, null), LinkMovementMethod.getInstance(), () -> XMT_SYS_PUBNO_TXT.this.checkVpn());
            setTextViewListener(true);
            updateSendOtherView();
        }

        private void setTextViewListener(final boolean isSend) {
            // isSend picks the text view and the content layout whose selected state tracks the
            // press.
            final TextView view = isSend ? sendMsgText : receiveMsgText;
            final ViewGroup contentLayout = isSend ? sendContentLayout : receiveContentLayout;
            view.setOnTouchListener(new AnalogDoubleClick() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean isConsume = super.onTouch(v, event);
                    // Every touch event goes to the double-click detector first, then to
                    // setTouchPosition. The long-click handler later reads lastX and lastY.
                    setTouchPosition(isSend, event);
                    return isConsume;
                }

                @Override
                protected boolean onActionDown() {
                    contentLayout.setSelected(true);
                    // Each press resets the tag to false; only the long-click listener sets it
                    // back to true.
                    view.setTag(R.id.abletv, false);
                    return super.onActionDown();
                }

                @Override
                protected boolean onActionUp() {
                    // Selection is kept while a long click is down. The return value is the tag,
                    // which is true only when a long click fired during this press.
                    if (!isLongClickDown) {
                        contentLayout.setSelected(false);
                    }
                    return (Boolean) view.getTag(R.id.abletv);
                }

                @Override
                protected boolean onActionCancel() {
                    // A cancelled gesture is handled exactly like a release.
                    return onActionUp();
                }

                @Override
                protected boolean onDoubleClick() {
                    // In multi-select mode the double tap is still consumed but opens nothing;
                    // otherwise the full text opens in its own page.
                    if (!baseMessage.multiSelectLabel) {
                        contentLayout.setSelected(false);
                        mFragment.startFragment(ViewTextFragment.newInstance(view.getText()));
                    }
                    return true;
                }
            });

            view.setOnLongClickListener(v -> {
                view.setTag(R.id.abletv, true);
                // The menu is shown only with a listener and outside multi-select, yet the tag is
                // set and the click consumed in every case.
                if (mListener != null && !baseMessage.multiSelectLabel) {
                    modifyMessageLongClickState(isSend, true);
                    mListener.onLongClick(contentLayout, this, baseMessage, mMessage, (int) lastX, (int) lastY);
                }
                return true;
            });

        }

        @Override
        public void fillReceiveContainer() {
            receiveContainer.setVisibility(View.VISIBLE);
            sendContainer.setVisibility(View.GONE);
            // The sender name line is hidden on received text bubbles.
            receiveNameTxt.setVisibility(View.GONE);
            receiverHeadImage.setImageURI(XiaopUtils.getTopicAvatarUrl(mMessage.getFr(), "3"));
            // 以下是表情和链接的识别处理
            String textMsg = mMessage.getM();
            SimpleCommonUtils.spannableEmoticonFilter(receiveMsgText, textMsg, XMT_CHAT_TXT.preDealUrlRange(textMsg, ozMessageBean, null), LinkMovementMethod.getInstance(), () -> XMT_SYS_PUBNO_TXT.this.checkVpn());
            setTextViewListener(false);
            updateReceiveOtherView();
        }
    }
}
