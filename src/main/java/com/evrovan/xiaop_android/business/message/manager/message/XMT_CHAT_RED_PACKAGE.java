/*
 * Models a red-packet chat message. It decodes the packet from the message's m payload and renders
 * it as a sent or received bubble or as a one-line merged entry. When a bubble is tapped it asks
 * the server for the packet's current state, writes that state back into the stored message,
 * announces it with a sticky MessageStatusChangeEvent, and then sends the user either to the web
 * details page or to OpenRedpackageFragment to open it. The message can only be deleted or
 * multi-selected, forwarding always yields false, and createSendBean builds an outgoing bean typed
 * as this message kind.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.event.MessageStatusChangeEvent;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.message.model.RedPackageMBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.redpackage.bean.RedPackageInfoBean;
import com.evrovan.xiaop_android.redpackage.fragment.OpenRedpackageFragment;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class XMT_CHAT_RED_PACKAGE extends MessageCanSendByUser {

    public XMT_CHAT_RED_PACKAGE() {
    }

    /**
     * Wraps an existing stored message; the no-argument form leaves mMessage unset.
     */
    public XMT_CHAT_RED_PACKAGE(Message message) {
        this.mMessage = message;
    }

    /**
     * Only these two operation codes are allowed; any other code returns false.
     */
    @Override
    public boolean isOperateAble(int operateCode) {
        return operateCode == MessageConstants.MSG_FUN_TYPE_DELETE ||
                operateCode == MessageConstants.MSG_FUN_TYPE_MORE_SELECT;
    }

    /**
     * Decodes the m payload afresh on each call and puts the red-packet label directly before the
     * packet's title, with no separator between them.
     */
    @Override
    public String getDescInTopic() {
        RedPackageMBean bean = RedPackageMBean.decode(mMessage.getM(), new RedPackageMBean());
        String txt = "[小P红包]" + bean.getTitle();
        return txt;
    }

    /**
     * When the message has a non-empty fr value, the topic show name goes before the label, joined
     * by a full-width colon; otherwise, or with no message at all, only the label is returned.
     */
    @Override
    public String getDescInMerge() {
        if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
            return mMessage.getTopicShowName() + "：" + "[小P红包]";
        } else {
            return "[小P红包]";
        }
    }

    /**
     * Picks the layout from the inherited layoutType rather than viewType: 1 gives the compact
     * merged row, and any other value gives the full send/receive bubble.
     */
    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (layoutType) {
            case 1:
                holder = new MergeViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_conversation_msg_redpackage_merge, parent, false)
                );
                break;
            default:
                holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_conversation_msg_redpackage, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Casts to BaseViewHolder and lets the holder fill itself from this message, so the holder
     * passed in must be of that type.
     */
    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((BaseViewHolder) holder).fillContent(this);
    }

    /**
     * Merged-row holder: the parent fills the common parts, then the text is always set to the
     * fixed label, without the packet title.
     */
    public static class MergeViewHolder extends MessageCanSendByUser.MergeViewHolder {

        @BindView(R.id.msgText)
        public TextView msgText;

        public MergeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void fillContent(BaseMessage bean) {
            super.fillContent(bean);
            msgText.setText("[小P红包]");
        }
    }

    /**
     * Full bubble holder with a send-side and a receive-side set of views. redPackageMBean is
     * decoded once per bind and then read by the fill methods, the cover logic and the touch
     * handling, so all of them reflect the payload as it was at bind time.
     */
    public static class ViewHolder extends MessageCanSendByUser.ViewHolder {

        @BindView(R.id.sendTopLayout)
        RelativeLayout sendTopLayout;
        @BindView(R.id.sendRedpackageIcon)
        ImageView sendRedpackageIcon;
        @BindView(R.id.sendRedpackageTitle)
        TextView sendRedpackageTitle;
        @BindView(R.id.sendRedpackageStatusText)
        TextView sendRedpackageStatusText;
        @BindView(R.id.sendRedpackageCover)
        View sendRedpackageCover;

        @BindView(R.id.receiveTopLayout)
        RelativeLayout receiveTopLayout;
        @BindView(R.id.receiveRedpackageIcon)
        ImageView receiveRedpackageIcon;
        @BindView(R.id.receiveRedpackageTitle)
        TextView receiveRedpackageTitle;
        @BindView(R.id.receiveRedpackageStatusText)
        TextView receiveRedpackageStatusText;
        @BindView(R.id.receiveRedpackageCover)
        View receiveRedpackageCover;
        RedPackageMBean redPackageMBean = null;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Decoding comes before super.fillContent so that redPackageMBean is already set if the
         * parent calls fillSendContainer or fillReceiveContainer.
         */
        @Override
        protected void fillContent(BaseMessage bean) {
            redPackageMBean = RedPackageMBean.decode(bean.mMessage.getM(), new RedPackageMBean());
            super.fillContent(bean);
        }

        /**
         * An unopened packet shows the closed icon and a prompt to view it. Otherwise the open
         * icon is shown with a status checked in order: expired first, then received, else fully
         * claimed; so a packet that is both past due and got still reads as expired.
         */
        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();
            setRedPackageCover(true, isLongClickDown);
            sendRedpackageTitle.setText(redPackageMBean.getTitle());
            if (redPackageMBean.isNotGet()) {
                sendRedpackageIcon.setImageResource(R.drawable.redpackage_close);
                sendRedpackageStatusText.setText("查看红包");
            } else {
                sendRedpackageIcon.setImageResource(R.drawable.redpackage_open);
                sendRedpackageStatusText.setText(redPackageMBean.isOverDue() ? "红包已过期" :
                        redPackageMBean.isGot() ? "红包已领取" : "红包已领完");
            }
        }

        /**
         * Sets the overlay on one side's bubble. While pressed it is shown with the press
         * background; otherwise it is hidden for an unopened packet and shown with the plain cover
         * background in any other state.
         */
        private void setRedPackageCover(boolean send, boolean pressed) {
            View cover = send ? sendRedpackageCover : receiveRedpackageCover;
            if (pressed) {
                cover.setVisibility(View.VISIBLE);
                cover.setBackgroundResource(send ?
                        R.drawable.redpackage_sender_cover_press_bg :
                        R.drawable.redpackage_receiver_cover_press_bg);
            } else {
                if (redPackageMBean.isNotGet()) {
                    cover.setVisibility(View.GONE);
                } else {
                    cover.setVisibility(View.VISIBLE);
                    cover.setBackgroundResource(send ?
                            R.drawable.redpackage_sender_cover_bg :
                            R.drawable.redpackage_receiver_cover_bg);
                }
            }
        }

        /**
         * A touch down shows the pressed cover. Up or cancel falls back to the long-click state,
         * so a bubble still held in a long press keeps its pressed look. Other actions, such as
         * moves, leave the cover alone, and the parent decides the return value.
         */
        @Override
        public boolean setTouchPosition(boolean send, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setRedPackageCover(send, true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setRedPackageCover(send, isLongClickDown);
                    break;
            }
            return super.setTouchPosition(send, event);
        }

        /**
         * Keeps the cover in step with long-press changes reported by the parent.
         */
        @Override
        protected void modifyMessageLongClickState(boolean send, boolean clickDown) {
            super.modifyMessageLongClickState(send, clickDown);
            setRedPackageCover(send, clickDown);
        }

        /**
         * Mirrors fillSendContainer for the receive side, except that an unopened packet reads as
         * not yet claimed instead of showing a prompt to view it.
         */
        @Override
        protected void fillReceiveContainer() {
            super.fillReceiveContainer();
            setRedPackageCover(false, isLongClickDown);
            receiveRedpackageTitle.setText(redPackageMBean.getTitle());
            if (redPackageMBean.isNotGet()) {
                receiveRedpackageIcon.setImageResource(R.drawable.redpackage_close);
                receiveRedpackageStatusText.setText("未领取");
            } else {
                receiveRedpackageIcon.setImageResource(R.drawable.redpackage_open);
                receiveRedpackageStatusText.setText(redPackageMBean.isOverDue() ? "红包已过期" :
                        redPackageMBean.isGot() ? "红包已领取" : "红包已领完");
            }
        }

        /**
         * Disables the tap target for one second and re-enables it on the main thread, so repeated
         * taps within that second do not start further status requests. openRedpackage runs at
         * once; only the re-enable waits. The null check covers the field being cleared before the
         * timer fires.
         */
        @OnClick(R.id.sendContentLayout)
        public void sendContentClicked() {
            sendContentLayout.setEnabled(false);
            Observable.timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long e) {
                            if (sendContentLayout != null) {
                                sendContentLayout.setEnabled(true);
                            }
                        }
                    }, Throwable -> {
                    });
            openRedpackage();
        }

        /**
         * Same one-second guard as sendContentClicked, for the receive-side bubble.
         */
        @OnClick(R.id.receiveContentLayout)
        public void receiveContentClicked() {
            receiveContentLayout.setEnabled(false);
            Observable.timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long e) {
                            if (receiveContentLayout != null) {
                                receiveContentLayout.setEnabled(true);
                            }
                        }
                    }, Throwable -> {
                    });
            openRedpackage();
        }

        /**
         * Fetches the message through MessageDBOperator.getMsgWithID and decodes its payload again
         * rather than using redPackageMBean from bind time. It then shows loading on the owning
         * fragment, if there is one, and requests the packet's status by its code.
         */
        private void openRedpackage() {
            final Message message = MessageDBOperator.getMsgWithID(mMessage);
            final RedPackageMBean bean = RedPackageMBean.decode(message.getM(), new RedPackageMBean());
            if (mFragment != null) {
                mFragment.showLoading();
            }
            XiaopServiceWrapper.getDefault().getRedpStatus(bean.getCode())
                    .compose(XiaopServiceWrapper.<RedPackageInfoBean>transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RedPackageInfoBean>() {
                        @Override
                        public void call(RedPackageInfoBean statusBean) {
                            if (mFragment != null) {
                                mFragment.hideLoading();
                            }
                            // The reply is tagged with the packet code and message id so that
                            // OpenRedpackageFragment receives them with it.
                            statusBean.code = bean.getCode();
                            statusBean.messageId = getMessageId();
                            // Local state is updated only while the stored packet is still
                            // unopened. Server status 1 updates it only when myamount is above
                            // zero, setting 0. Statuses 2 and 3 always update it: to 0 when
                            // myamount is above zero, otherwise to 1 or 2 respectively. Example:
                            // status 3 with myamount 0 stores 2, re-encodes m, saves the message
                            // and posts the sticky event; status 1 with myamount 0 changes
                            // nothing. Any other status is ignored.
                            if (bean.isNotGet()) {
                                switch (statusBean.status) {
                                    case 1:
                                        if (statusBean.myamount > 0) {
                                            bean.setStatus(0);
                                            message.setM(bean.encode());
                                            MessageDBOperator.addOrUpdateMsg(message);
                                            EventBus.getDefault().postSticky(new MessageStatusChangeEvent(message, true));
                                        }
                                        break;
                                    case 2:
                                        bean.setStatus(statusBean.myamount > 0 ? 0 : 1);
                                        message.setM(bean.encode());
                                        MessageDBOperator.addOrUpdateMsg(message);
                                        EventBus.getDefault().postSticky(new MessageStatusChangeEvent(message, true));
                                        break;
                                    case 3:
                                        bean.setStatus(statusBean.myamount > 0 ? 0 : 2);
                                        message.setM(bean.encode());
                                        MessageDBOperator.addOrUpdateMsg(message);
                                        EventBus.getDefault().postSticky(new MessageStatusChangeEvent(message, true));
                                        break;
                                }
                            }

                            // Without a fragment there is nowhere to navigate, but the stored
                            // state above has still been updated.
                            if (mFragment == null) {
                                return;
                            }
                            // For type 1, and for any other type sent by someone else, a user with
                            // myamount above zero goes to the web details page for the code, and
                            // one with none goes to OpenRedpackageFragment. A non-type-1 packet
                            // sent by the current user always goes to the details page.
                            if (statusBean.type == 1) {
                                if (statusBean.myamount > 0) {
                                    // 跳前端展示
                                    mFragment.startFragment(WebViewFragment.newInstance(XiaopUtils.getRedpackageDetailsPath(bean.getCode())));
                                } else {
                                    // 拆
                                    mFragment.extraTransaction()
                                            .startDontHideSelf(OpenRedpackageFragment.newInstance(statusBean, message.getSid()));
                                }
                            } else {
                                if (GlobalVars.isMySelf(statusBean.uid)) {
                                    // 自己发的 直接跳
                                    mFragment.startFragment(WebViewFragment.newInstance(XiaopUtils.getRedpackageDetailsPath(bean.getCode())));
                                } else {
                                    // 别人发的
                                    if (statusBean.myamount > 0) {
                                        // 跳前端展示
                                        mFragment.startFragment(WebViewFragment.newInstance(XiaopUtils.getRedpackageDetailsPath(bean.getCode())));
                                    } else {
                                        // 拆
                                        mFragment.extraTransaction()
                                                .startDontHideSelf(OpenRedpackageFragment.newInstance(statusBean, message.getSid()));
                                    }
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        // On failure only the loading indicator is hidden; stored state and
                        // navigation are left untouched.
                        @Override
                        public void call(Throwable e) {
                            if (mFragment != null) {
                                mFragment.hideLoading();
                            }
                        }
                    });
        }

    }


    /**
     * Preview used when sending: a single-line layout showing the red-packet label in place of any
     * content.
     */
    @Override
    public View bindMsgSendView(Context context, BaseTopic topic) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.message_send_single_txt, null);
        TextView txt = (TextView) view.findViewById(R.id.descTxt);
        txt.setText("[小P红包]");
        return view;
    }

    /**
     * Always emits false, consistent with isOperateAble allowing only delete and multi-select.
     */
    @Override
    public Observable<Boolean> fwdMessage(final String topicName, Message msg,
                                          final BaseTopic sender) {
        // 红包不可转发
        return Observable.just(false);
    }

    /**
     * Keeps the parent's bean but replaces its messageBean with a fresh one typed
     * XMT_CHAT_RED_PACKAGE. Its oz carries a random UUID as msgcode_android and the sender's admin
     * flag. initMessage is called last, once the type and oz are in place.
     */
    @Override
    protected MessageToSendBean createSendBean(String topicName, String topicShowName,
                                               String sogouChat, BaseTopic sender,
                                               Message replaceMsg) {
        MessageToSendBean sendBean = super.createSendBean(topicName, topicShowName, sogouChat, sender, replaceMsg);
        OzMessageBean ozMessageBean = new OzMessageBean();
        ozMessageBean.setMsgcode_android(UUID.randomUUID().toString());
        ozMessageBean.setIsadmin(MessageUtils.getIsAdmin(sender));
        sendBean.messageBean = MessageBean.createSendMsgBean(topicName, topicShowName, sogouChat, replaceMsg);
        sendBean.messageBean.setTp(MessageManager.XMT_CHAT_RED_PACKAGE);
        sendBean.messageBean.setOz(ozMessageBean);
        sendBean.initMessage(replaceMsg);
        return sendBean;
    }
}
