/*
 * Shows chat messages that the current user can send, and sends them. ViewHolder draws a row as
 * either the outgoing or the incoming bubble, and its fields are refreshed by EventBus events for
 * send status, multi-select, long-press and quote highlighting. MergeViewHolder draws a compact
 * row with a time, a name and an optional avatar. All send entry points lead into the
 * five-argument sendMessage. That method returns an Observable whose emitter is driven by
 * dealMessageSend: insert the message, mark it sending, upload content, then publish over MQTT.
 * Progress and failure are written through updateMessageProgress, which persists the message and
 * posts the change back to the holders.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.ICustomViewGroup;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.message.MessageCache;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.controller.ServiceNoInfoFragment;
import com.evrovan.xiaop_android.business.message.event.AtContactEvent;
import com.evrovan.xiaop_android.business.message.event.MessageLongClickEvent;
import com.evrovan.xiaop_android.business.message.event.MessageSelectChangeEvent;
import com.evrovan.xiaop_android.business.message.event.MessageStatusChangeEvent;
import com.evrovan.xiaop_android.business.message.event.QuoteAnimEvent;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ChatTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.NewServiceNoTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ServiceNoAssistTopic;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mqtt.MQTTHelperV2;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

public abstract class MessageCanSendByUser extends MessageCountInUnRead {

    /**
     * Single-threaded, so the send chains started in dealMessageSend begin one at a time, in
     * submission order.
     */
    public final static ExecutorService SEND_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Also a single thread, so any task queued here runs one at a time.
     */
    public final static ExecutorService UPLOAD_EXECUTOR = Executors.newSingleThreadExecutor();


    /**
     * The ViewHolder lays out both the sent and the received bubble and shows exactly one of them
     * per message. It listens on the default EventBus from construction until unregisterEventBus
     * is called.
     */
    public static class ViewHolder extends BaseViewHolder {

        @BindView(R.id.timeText)
        TextView timeText;
        @BindView(R.id.checkBox)
        CheckBox selectedBox;

        @BindView(R.id.sendContainer)
        RelativeLayout sendContainer;
        @BindView(R.id.sendContentLayout)
        ViewGroup sendContentLayout;
        @BindView(R.id.sendHeadImage)
        SimpleDraweeView senderHeadImage;
        @BindView(R.id.sendProgress)
        ProgressBar sendProgress;
        @BindView(R.id.sendFailIcon)
        ImageView sendFailIcon;

        @BindView(R.id.receiveContainer)
        RelativeLayout receiveContainer;
        @BindView(R.id.receiveContentLayout)
        ViewGroup receiveContentLayout;
        @BindView(R.id.receiveNameTxt)
        TextView receiveNameTxt;
        @BindView(R.id.receiveHeadImage)
        SimpleDraweeView receiverHeadImage;

        /**
         * Registering in the constructor means every holder created stays subscribed until
         * unregisterEventBus runs. Otherwise the bus keeps it reachable and it keeps reacting to
         * events.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            EventBus.getDefault().register(this);
            ButterKnife.bind(this, itemView);
            // The listener and the bound message are read when the click happens, not when it is
            // set, so clicks follow whatever message was bound last.
            itemView.setOnClickListener(view -> {
                if (mListener != null)
                    mListener.onClick(itemView, this, baseMessage, mMessage);
            });
        }

        /**
         * super.fillContent must run first because it assigns baseMessage, mMessage and baseTopic,
         * which every fill method below reads.
         */
        @Override
        protected void fillContent(BaseMessage msg) {
            super.fillContent(msg);
            fillCommonBody();
            if (isSender()) {
                fillSendContainer();
            } else {
                fillReceiveContainer();
            }
        }

        /**
         * The time label and the checkbox are shared by both bubble kinds. The checkbox shows the
         * message's own selected flag only while multi-select mode is on.
         */
        protected void fillCommonBody() {
            if (baseMessage.showTimeLabel) {
                timeText.setText(TimeUtils.getConversationTime(mMessage.getTs(), GlobalVars.timeOffset));
                timeText.setVisibility(View.VISIBLE);
            } else {
                timeText.setVisibility(View.GONE);
            }

            if (baseMessage.multiSelectLabel) {
                selectedBox.setChecked(mMessage.isSelected());
                selectedBox.setVisibility(View.VISIBLE);
            } else {
                selectedBox.setVisibility(View.GONE);
            }
        }

        /**
         * The status icons are refreshed 100 ms later via the container's message queue, so they
         * use whatever mMessage holds at that moment. If the holder was rebound in between, that
         * is the new message.
         */
        protected void fillSendContainer() {
            sendContainer.setVisibility(View.VISIBLE);
            receiveContainer.setVisibility(View.GONE);

            sendContainer.postDelayed(() -> updateSendStatus(), 100);
            updateSendHeadView();
            updateSendOtherView();
        }

        /**
         * Failure takes precedence over sending. A message that is neither shows no progress bar
         * and no failure icon.
         */
        protected void updateSendStatus() {
            if (isMessageSendFailed(mMessage)) {
                sendFailIcon.setVisibility(View.VISIBLE);
                sendProgress.setVisibility(View.GONE);
            } else if (isMessageSending(mMessage)) {
                sendFailIcon.setVisibility(View.GONE);
                sendProgress.setProgress(mMessage.getProgress());
                sendProgress.setVisibility(View.VISIBLE);
            } else {
                sendFailIcon.setVisibility(View.GONE);
                sendProgress.setVisibility(View.GONE);
            }
        }

        /**
         * The avatar URL is chosen in this order: the path cached on the message, then the
         * sender's stored user path, then a URL built from the uid. For example, an empty
         * frRealPath with a known user whose realPath is set yields getImgPath(realPath, 160,
         * 160).
         */
        protected void updateSendHeadView() {
            String uid = mMessage.getFr();
            String url = mMessage.getFrRealPath();
            String avatarStr = "";
            if (!TextUtils.isEmpty(url)) {
                avatarStr = XiaopUtils.getImgPath(url, 160, 160);
            } else {
                User fromUser = User.getSingleUserByUid(uid);
                String realPath = fromUser == null ? null : fromUser.getRealPath();
                if (TextUtils.isEmpty(realPath)) {
                    avatarStr = XiaopUtils.getAvatarUrl(uid, 160, 160);
                } else {
                    avatarStr = XiaopUtils.getImgPath(realPath, 160, 160);
                    // Caching the found path on the message lets the next bind of the same message
                    // skip the user lookup.
                    mMessage.setFrRealPath(realPath);
                }
            }

            senderHeadImage.getHierarchy().setFailureImage(R.drawable.head_person_default);
            senderHeadImage.getHierarchy().setPlaceholderImage(R.drawable.head_person_default);
            senderHeadImage.setController(Fresco.newDraweeControllerBuilder().setUri(avatarStr).setAutoPlayAnimations(true).build());

            // uid is captured at bind time, so the click opens the contact page of the sender
            // shown when this row was bound.
            senderHeadImage.setOnClickListener(view -> mFragment.startFragment(ContactInfoFragment.newInstance(uid)));
        }

        /**
         * A 10 dp top margin is applied to the outgoing bubble, and half of it is used as top
         * padding for the progress bar and the failure icon. For example, a margin of 30 px gives
         * 15 px of padding, keeping the icons level with the bubble.
         */
        protected void updateSendOtherView() {
            ViewGroup.MarginLayoutParams vml = (ViewGroup.MarginLayoutParams) sendContentLayout.getLayoutParams();
            vml.topMargin = ViewUtils.dpToPxInt(10);
            sendContentLayout.setLayoutParams(vml);
            sendProgress.setPadding(0, vml.topMargin / 2, 0, 0);
            sendFailIcon.setPadding(0, vml.topMargin / 2, 0, 0);

            // A recycled holder keeps isLongClickDown, so the pressed look is restored here along
            // with the listeners.
            sendContentLayout.setSelected(isLongClickDown);
            // The touch listener only records the raw touch point and returns false, so long-press
            // detection still reaches the long-click listener.
            sendContentLayout.setOnTouchListener((v, event) -> setTouchPosition(true, event));
            sendContentLayout.setOnLongClickListener(v -> handleContentLongClick(sendContentLayout, true));

            // Tapping the failure icon resends the message. It clears the failed flag, resets
            // progress to 0, stamps the calibrated time and re-adds the message to the sending
            // cache before the retry starts.
            sendFailIcon.setOnClickListener(view -> {
                // retryMessage lives on MessageCanSendByUser, so retry is only possible when the
                // bound message model is of that type.
                if (baseMessage instanceof MessageCanSendByUser) {
                    mMessage.setIsSendFailed(false);
                    mMessage.setProgress(0);
                    mMessage.setLastModifyTs(GlobalVars.getCalibrationTime());
                    MessageCache.getInstance().addSendingMessage(mMessage);

                    // The status is refreshed right away, so the icon switches to the sending
                    // state before the asynchronous retry reports anything.
                    updateSendStatus();

                    Topic topic = Topic.getSingleTopicBySid(mMessage.getSid());
                    ((MessageCanSendByUser) baseMessage).retryMessage(mMessage, TopicManager.getInstance().getTopicBySidType(topic))
                            .subscribeOn(Schedulers.io())
                            .subscribe(b -> {
                            }, e -> SogouPlus.onException(e));
                }
            });
        }

        /**
         * Returns true in every case, so the long press is consumed even when no menu is shown.
         * That happens when there is no listener or multi-select mode is on.
         */
        protected boolean handleContentLongClick(View contentView, boolean isSender) {
            if (mListener != null && !baseMessage.multiSelectLabel) {
                modifyMessageLongClickState(isSender, true);
                mListener.onLongClick(contentView, this, baseMessage, mMessage, (int) lastX, (int) lastY);
            }
            return true;
        }

        /**
         * Only the bubble for the given side changes its selected state; the other side's layout
         * is left as it is.
         */
        protected void modifyMessageLongClickState(boolean isSender, boolean isLongClick) {
            isLongClickDown = isLongClick;
            (isSender ? sendContentLayout : receiveContentLayout).setSelected(isLongClickDown);
        }

        /**
         * The order of the three calls does not matter. Each one touches different views, and all
         * of them read the fields set by fillContent.
         */
        protected void fillReceiveContainer() {
            sendContainer.setVisibility(View.GONE);
            receiveContainer.setVisibility(View.VISIBLE);

            updateReceiveNameView();
            updateReceiveHeadView();
            updateReceiveOtherView();
        }

        /**
         * In a one-to-one chat the sender's name is hidden with INVISIBLE and the bubble aligns to
         * the avatar's top. Otherwise the name is shown and the bubble sits below it. The opposite
         * rule is removed so that a recycled holder does not keep both.
         */
        protected void updateReceiveNameView() {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) receiveContentLayout.getLayoutParams();
            if (baseTopic instanceof ChatTopic) {
                lp.addRule(RelativeLayout.ALIGN_TOP, R.id.receiveHeadImage);
                receiveNameTxt.setVisibility(View.INVISIBLE);
                // RelativeLayout.LayoutParams.removeRule exists only from API 17. On older devices
                // the earlier rule stays in place.
                if (Build.VERSION.SDK_INT >= 17)
                    lp.removeRule(RelativeLayout.BELOW);
            } else {
                receiveNameTxt.setVisibility(View.VISIBLE);
                receiveNameTxt.setText(mMessage.getTopicShowName());
                lp.addRule(RelativeLayout.BELOW, R.id.receiveNameTxt);
                if (Build.VERSION.SDK_INT >= 17)
                    lp.removeRule(RelativeLayout.ALIGN_TOP);
            }
        }

        /**
         * The local baseTopic here is looked up from the sid and shadows the field of the same
         * name; it is used in this method and in its long-click lambda.
         */
        protected void updateReceiveHeadView() {
            String sid = mMessage.getSid();
            String uid = mMessage.getFr();
            BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(sid);

            // For a service-number topic whose sid does not end with the sender's uid, the row is
            // treated as the account's own post. The avatar and the click then use the sid in
            // place of the uid, and the click opens the service info page.
            boolean isEnterPubNo = false;
            // 代表的是公众号的消息
            if ((baseTopic instanceof NewServiceNoTopic || baseTopic instanceof ServiceNoAssistTopic) &&
                    sid != null && !sid.endsWith(uid)) {
                isEnterPubNo = true;
                uid = sid;
            }
            String url = mMessage.getFrRealPath();
            String avatarStr;
            if (!TextUtils.isEmpty(url)) {
                avatarStr = XiaopUtils.getImgPath(url, 160, 160);
            } else {
                User fromUser = User.getSingleUserByUid(uid);
                String realPath = fromUser == null ? null : fromUser.getRealPath();
                if (TextUtils.isEmpty(realPath)) {
                    avatarStr = XiaopUtils.getAvatarUrl(uid, 160, 160);
                } else {
                    avatarStr = XiaopUtils.getImgPath(realPath, 160, 160);
                    mMessage.setFrRealPath(realPath);
                }
            }

            receiverHeadImage.getHierarchy().setFailureImage(R.drawable.head_person_default);
            receiverHeadImage.getHierarchy().setPlaceholderImage(R.drawable.head_person_default);
            receiverHeadImage.setController(Fresco.newDraweeControllerBuilder().setUri(avatarStr).setAutoPlayAnimations(true).build());

            // Lambdas can only capture effectively final values, so the flag and the possibly
            // replaced uid are copied first.
            boolean finalEnterPubNo = isEnterPubNo;
            String finalUid = uid;
            receiverHeadImage.setOnClickListener(view -> {
                if (finalEnterPubNo) {
                    Topic topic = Topic.getSingleTopicBySid(mMessage.getSid());
                    mFragment.startFragment(ServiceNoInfoFragment.newInstance(topic));
                } else {
                    mFragment.startFragment(ContactInfoFragment.newInstance(finalUid));
                }
            });

            // A long press on an avatar in a group topic posts an AtContactEvent with that uid and
            // the shown name. It returns true in all topics, so the press is consumed even when
            // nothing is posted.
            receiverHeadImage.setOnLongClickListener(v -> {
                if (baseTopic instanceof GroupTopic)
                    EventBus.getDefault().post(new AtContactEvent(finalUid, mMessage.getTopicShowName()));
                return true;
            });
        }

        /**
         * Received bubbles get a 10 dp top margin only in one-to-one chats. In other topics the
         * name label above already gives the spacing.
         */
        protected void updateReceiveOtherView() {
            ViewGroup.MarginLayoutParams vml = (ViewGroup.MarginLayoutParams) receiveContentLayout.getLayoutParams();
            vml.topMargin = baseTopic instanceof ChatTopic ? ViewUtils.dpToPxInt(10) : 0;
            receiveContentLayout.setLayoutParams(vml);

            receiveContentLayout.setSelected(isLongClickDown);
            receiveContentLayout.setOnTouchListener((v, event) -> setTouchPosition(false, event));
            receiveContentLayout.setOnLongClickListener(v -> handleContentLongClick(receiveContentLayout, false));
        }

        public void onViewRecycled() {

        }

        /**
         * Events with isRefresh set are ignored. When dealMessageSend first marks a message as
         * sending it posts isRefresh=true, so only the later progress, success or failure updates
         * change the icons here.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageStatusChange(MessageStatusChangeEvent event) {
            if (!event.isRefresh && event.isSameMessage(mMessage)) {
                mMessage.copy(event.message);
                updateSendStatus();
            }
        }

        /**
         * The id -1 is a broadcast that switches multi-select mode on or off for every row. Any
         * other id just toggles the checkbox of the matching message.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageSelectChange(MessageSelectChangeEvent event) {
            long eventMessageId = event.getMessageId();
            if (eventMessageId == getMessageId()) {
                if (selectedBox != null) {
                    selectedBox.setChecked(event.isSelected());
                }

            } else if (eventMessageId == -1) {
                baseMessage.multiSelectLabel = event.isSelected();
                if (selectedBox != null) {
                    selectedBox.setChecked(mMessage.isSelected());
                    selectedBox.setVisibility(event.isSelected() ? View.VISIBLE : View.GONE);
                }
            }
        }

        /**
         * The bubble side comes from the event's message sender, not from the bound message; the
         * ids must match first.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageLongClick(MessageLongClickEvent event) {
            if (event.message != null && getMessageId() == event.message.getId()) {
                modifyMessageLongClickState(GlobalVars.isMySelf(event.message.getFr()), event.isLongClickDown);
            }
        }

        /**
         * Highlights this bubble when it is the quoted message, provided quoting is allowed for
         * its type. Any running highlight is ended first, so repeated events restart it rather
         * than stacking.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onQuoteAnimEvent(QuoteAnimEvent event) {
            if (!baseMessage.isOperateAble(MessageConstants.MSG_FUN_TYPE_QUOTE)
                    || event.quoteMessage.getId() != mMessage.getId())
                return;
            clearQuoteAnim();

            final ViewGroup animationView = isSender() ? sendContentLayout : receiveContentLayout;
            // The highlight needs a background cover layer that only ICustomViewGroup provides.
            // Other layouts just show a toast.
            if (!(animationView instanceof ICustomViewGroup)) {
                ToastUtils.toast("此消息的引用视图非法");
                return;
            }

            ICustomViewGroup customViewGroup = (ICustomViewGroup) animationView;
            customViewGroup.setBgCoverDrawable(isSender()
                    ? R.drawable.message_sender_quote_bg : R.drawable.message_receiver_quote_bg);
            quoteAnim = new AnimatorSet();
            final Drawable bg = customViewGroup.getBgCoverDrawable();
            quoteAnim = new AnimatorSet();
            // The cover's alpha blinks 255, 50, 255, 50, 255 and then fades to 0 over 2 seconds,
            // so it ends fully transparent.
            ValueAnimator blinkAnim = ValueAnimator.ofInt(255, 50, 255, 50, 255, 0);
            blinkAnim.setDuration(2000);
            blinkAnim.addUpdateListener(animation -> {
                int value = (Integer) animation.getAnimatedValue();
                bg.setAlpha(value % 256);
                animationView.invalidate();
            });
            // When it ends, whether it finishes or is ended by clearQuoteAnim, the cover is
            // removed and quoteAnim is cleared so a new highlight can start.
            quoteAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    customViewGroup.setBgCoverDrawable(null);
                    animationView.invalidate();
                    quoteAnim = null;
                }
            });
            quoteAnim.playSequentially(blinkAnim);
            quoteAnim.start();
        }
    }


    /**
     * A compact row showing a time, a sender name and an optional avatar. Unlike ViewHolder it
     * does not register on EventBus.
     */
    public static class MergeViewHolder extends BaseViewHolder {
        @BindView(R.id.headImage)
        public SimpleDraweeView headImage;
        @BindView(R.id.sendTime)
        public TextView sendTime;
        @BindView(R.id.senderName)
        public TextView senderName;
        @BindView(R.id.contentLayout)
        public RelativeLayout contentLayout;

        public int fromType;

        public MergeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void fillContent(BaseMessage msg) {
            super.fillContent(msg);

            // With no baseTime (0 or less), the current time is the reference day.
            Calendar base = Calendar.getInstance();
            if (baseMessage.baseTime > 0L)
                base.setTimeInMillis(baseMessage.baseTime);
            Calendar ts = Calendar.getInstance();
            ts.setTimeInMillis(mMessage.getTs());

            // For example, a message sent on the reference day shows as 14:05:09. One sent on an
            // earlier day shows as 2023-03-01 instead.
            int daySpace = TimeUtils.getDaySpace(base, ts);
            if (daySpace == 0) {
                sendTime.setText(TimeFormatUtils.formatTime("HH:mm:ss", ts));
            } else {
                sendTime.setText(TimeFormatUtils.formatTime("yyyy-MM-dd", ts));
            }

            senderName.setText(mMessage.getTopicShowName());

            // When the head label is off, the avatar is hidden with INVISIBLE, so it still takes
            // up space and rows stay aligned.
            if (msg.showHeadLabel) {
                String avatarStr;
                String url = mMessage.getFrRealPath();
                if (!TextUtils.isEmpty(url)) {
                    avatarStr = XiaopUtils.getImgPath(url, 160, 160);
                } else {
                    String uid = mMessage.getFr();
                    User fromUser = User.getSingleUserByUid(uid);
                    String realPath = fromUser == null ? null : fromUser.getRealPath();
                    if (TextUtils.isEmpty(realPath)) {
                        avatarStr = XiaopUtils.getAvatarUrl(uid, 160, 160);
                    } else {
                        avatarStr = XiaopUtils.getImgPath(realPath, 160, 160);
                        mMessage.setFrRealPath(realPath);
                    }
                }

                headImage.setImageURI(avatarStr);
                headImage.setVisibility(View.VISIBLE);
            } else
                headImage.setVisibility(View.INVISIBLE);
            // The listener is attached even when the avatar is hidden. It reads the sender from
            // mMessage when clicked.
            headImage.setOnClickListener(view -> mFragment.startFragment(ContactInfoFragment.newInstance(mMessage.getFr())));
        }
    }


    /**
     * Holds the state shared by both holder kinds: the bound message, its topic and fragment, the
     * last touch point, the long-press flag and the running quote animation. fillContent must run
     * before any method that reads mMessage.
     */
    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder implements IUnRegisterViewHolder {

        protected Topic topic;
        protected BaseTopic baseTopic;
        protected Message mMessage;
        protected BaseMessage baseMessage;
        protected BaseFragment mFragment;

        /**
         * Raw screen coordinates of the last touch on a bubble. They are passed to the long-click
         * listener to place its menu.
         */
        protected float lastX, lastY;
        /**
         * Stays true until a long-click event resets it, and is reapplied as the bubble's selected
         * state on every bind.
         */
        protected boolean isLongClickDown = false;
        /**
         * Non-null only while a quote highlight is running.
         */
        protected AnimatorSet quoteAnim = null;

        public interface IEventListener {
            void onClick(View clickView, BaseViewHolder holder, BaseMessage baseMessage, Message message);

            void onLongClick(View longClickView, BaseViewHolder holder, BaseMessage baseMessage, Message message, int touchX, int touchY);

            void onTranslateLongClick(View longClickView, BaseViewHolder holder, BaseMessage baseMessage, Message message, int touchX, int touchY);
        }

        protected IEventListener mListener;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Copies the message model's fields into the holder, then resolves the topic wrapper. It
         * uses the Topic object when present and the message's sid otherwise.
         */
        protected void fillContent(BaseMessage msg) {
            baseMessage = msg;
            mMessage = msg.mMessage;
            topic = msg.topic;
            mFragment = msg.mFragment;

            if (topic != null) {
                baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
            } else {
                baseTopic = TopicManager.getInstance().getTopicBySidType(mMessage.getSid());
            }
        }

        /**
         * Returns false so the touch event is not consumed and click and long-click handling still
         * run.
         */
        public boolean setTouchPosition(boolean isSender, MotionEvent event) {
            lastX = event.getRawX();
            lastY = event.getRawY();
            return false;
        }

        /**
         * Checking isRegistered first makes this safe to call more than once, and safe for
         * MergeViewHolder, which never registers.
         */
        @Override
        public void unregisterEventBus() {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
        }

        /**
         * end() triggers the end listener, which also clears quoteAnim. The assignment here covers
         * the case with no listener.
         */
        protected void clearQuoteAnim() {
            if (quoteAnim != null)
                quoteAnim.end();
            quoteAnim = null;
        }

        protected final boolean isSender() {
            return GlobalVars.isMySelf(mMessage.getFr());
        }

        /**
         * Returns 0 before any message is bound, as getTime and getServerId do.
         */
        public long getMessageId() {
            return mMessage == null ? 0L : mMessage.getId();
        }

        public long getTime() {
            return mMessage == null ? 0L : mMessage.getTs();
        }

        public long getServerId() {
            return mMessage == null ? 0L : mMessage.getServerId();
        }

        public void setEventListener(IEventListener listener) {
            this.mListener = listener;
        }

        /**
         * Returns null by default for rows without a media view.
         */
        public View getMediaView() {
            return null;
        }
    }

    // 用户重发
    public Observable<Boolean> retryMessage(Message message, BaseTopic baseTopic) {
        // Resends the existing message under its original sender id and name to its first
        // recipient, reusing the same Message object.
        return sendMessage(message.getFr(), message.getFn(), message.getTo(0), baseTopic, message);
    }

    // 用户转发
    public Observable<Boolean> fwdMessage(String topic, Message srcMessage, BaseTopic baseTopic) {
        // Forwards a copy of the source message under the current user. Its id is set to 0, so the
        // original row is left as it is.
        Message message = new Message(srcMessage);
        message.setId(0L);
        // The @all mention is kept only when forwarding to the target "all" (compared without
        // case).
        if (!"all".equalsIgnoreCase(topic))
            message.removeAtAll();

        return sendMessage(GlobalVars.uid(), GlobalVars.name(), topic, baseTopic, message);
    }

    /**
     * Sends under the current user's id and name.
     */
    public Observable<Boolean> sendMessage(String topic, BaseTopic baseTopic, Message message) {
        return sendMessage(GlobalVars.uid(), GlobalVars.name(), topic, baseTopic, message);
    }

    // 用户发送
    public Observable<Boolean> sendMessage(String topic, String sid, Message srcMessage) {
        // Returns a single false at once when no topic wrapper exists for the sid, and nothing is
        // sent.
        BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(sid);
        if (baseTopic == null)
            return Observable.just(false);

        // Attaches the stored Topic to the wrapper. If none is stored yet, a new Topic for the sid
        // is attached instead.
        baseTopic.mTopic = Topic.getSingleTopicBySid(sid);
        if (baseTopic.mTopic == null)
            baseTopic.mTopic = new Topic(sid, null);

        return sendMessage(GlobalVars.uid(), GlobalVars.name(), topic, baseTopic, srcMessage);
    }

    public Observable<Boolean> sendMessage(String fr, String fn, String topic, BaseTopic baseTopic, Message srcMessage) {
        // This runs at once, when the Observable is built, not when it is subscribed. So the
        // message is prepared even if nobody subscribes.
        if (baseTopic != null)
            baseTopic.fillMessageBeforeSend(srcMessage);
        // A subscriber may see true, as soon as the message is stored and marked sending, followed
        // later by false if upload or publishing fails. Only the latest value is buffered.
        return Observable.fromEmitter(emitter -> {
            try {
                MessageToSendBean toSendBean = createSendBean(fr, fn, topic, baseTopic, srcMessage);
                dealMessageSend(emitter, toSendBean);

            } catch (Exception e) {
                // A failure while building the bean or starting the send becomes a single false,
                // followed by completion.
                e.printStackTrace();
                emitter.onNext(false);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Default bean built from the topic wrapper only; subclasses may override it to fill in
     * message content.
     */
    protected MessageToSendBean createSendBean(String fr, String fn, String topic, BaseTopic baseTopic, Message srcMessage) {
        MessageToSendBean toSendBean = new MessageToSendBean(baseTopic);
        return toSendBean;
    }

    /**
     * A null bean emits false and completes without touching the database.
     */
    protected void dealMessageSend(Emitter emitter, MessageToSendBean toSendBean) {
        if (toSendBean == null) {
            emitter.onNext(false);
            emitter.onCompleted();
            return;
        }

        // The insert is subscribed on SEND_EXECUTOR, so sends start one at a time in order.
        MessageManager.getInstance().insertMessage(toSendBean.message)
                .subscribeOn(Schedulers.from(SEND_EXECUTOR))
                .flatMap(b -> {
                    try {
                        // Marks the message as sending with progress -1, and posts a refresh event
                        // that the row holders ignore.
                        MessageCache.getInstance().addSendingMessage(toSendBean.message);
                        updateMessageProgress(toSendBean.message, -1, false, true);

                        BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(toSendBean.topic);
                        // Updates the topic list entry as fire-and-forget; its errors are only
                        // reported.
                        baseTopic.updateTopicInfo(toSendBean.topic, 0, toSendBean.message, -1)
                                .subscribe(isMute -> {
                                }, e -> SogouPlus.onException(e));

                        {
                            // True is emitted here, before the upload, to report that the message
                            // was stored and is now sending.
                            emitter.onNext(true);
                        }
                        // Blocks the thread running this step for 200 ms before the upload begins.
                        IOUtils.sleep(200);
                        // Forwarded messages skip the content upload and go straight to
                        // publishing.
                        return toSendBean.isFwd ? Observable.just(true) : uploadMessageContent(emitter, toSendBean);
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                        return Observable.just(false);
                    }
                }).subscribe(b -> {
            try {
                // A false result from the upload is turned into an exception, so it takes the same
                // failure path as any other error.
                if (!b) {
                    throw new IllegalStateException("非法的处理结果");
                }

                String jsonStr = new Gson().toJson(toSendBean.messageBean);
                // updateMessageProgress returns false when the message has been deleted meanwhile.
                // The MQTT publish is then skipped, but the stream still completes.
                if (updateMessageProgress(toSendBean.message, 100, false, false)) {
                    MQTTHelperV2.getInstance().sendMsg(jsonStr, toSendBean.topic.getSid(), toSendBean.message);
                }
                emitter.onCompleted();

            } catch (Exception e) {
                SogouPlus.onException(e);
                updateMessageProgress(toSendBean.message, 0, true, false);
                emitter.onNext(false);
                emitter.onCompleted();
            }

        }, e -> {
            // Errors from the insert or the upload chain mark the message as failed with progress
            // 0 and emit false.
            SogouPlus.onException(e);
            MessageCanSendByUser.updateMessageProgress(toSendBean.message, 0, true, false);
            emitter.onNext(false);
            emitter.onCompleted();
        });
    }

    /**
     * Default: no content to upload, so it reports success at once.
     */
    protected Observable<Boolean> uploadMessageContent(Emitter emitter, MessageToSendBean toSendBean) {
        return Observable.just(true);
    }

    // return false：当且仅当消息已经被删除
    public static boolean updateMessageProgress(Message message, int progress, boolean isSendFailed, boolean isRefresh) {
        // If the message no longer exists in the database, it is dropped from the sending cache.
        // Nothing is saved and no event is posted.
        if (!MessageDBOperator.isMsgExist(message)) {
            MessageCache.getInstance().removeSendingMessage(message);
            return false;
        }

        message.setSendFailed(isSendFailed);
        // Values above 100 are clamped, so 150 is stored as 100. Values below 100, including -1,
        // are stored as given.
        message.setProgress(progress > 100 ? 100 : progress);
        message.setLastModifyTs(GlobalVars.getCalibrationTime());
        MessageDBOperator.addOrUpdateMsgWithCheckAck(message);

        // A failed message leaves the sending cache, which makes isMessageSending false for it.
        if (isSendFailed)
            MessageCache.getInstance().removeSendingMessage(message);

        // Every saved change is posted so bound holders can refresh. Holders skip events whose
        // isRefresh flag is true.
        EventBus.getDefault().post(new MessageStatusChangeEvent(message, isRefresh));
        return true;
    }

    /**
     * Also counts as failed: a message that is not acked, not in the sending cache and not marked
     * as sent successfully. For example, a message left unacked after it dropped out of the
     * sending cache.
     */
    public static boolean isMessageSendFailed(Message message) {
        return message.isSendFailed()
                || (!message.isAcked()
                && !MessageCache.getInstance().isMessageSending(message)
                && !MessageCache.getInstance().isMessageSendSuccess(message));
    }

    /**
     * Sending means: not failed, not acked, and still held in the sending cache.
     */
    public static boolean isMessageSending(Message message) {
        return !message.isSendFailed()
                && !message.isAcked()
                && MessageCache.getInstance().isMessageSending(message);
    }
}
