/*
 * Base wrapper around a persisted Topic entity that drives how a conversation row and its settings
 * footer look and behave. Subclasses supply the type, avatar parameter, menus and update logic
 * through abstract hooks. Row binding fills the title, avatar, time, draft or last-message text
 * and unread badges. For a topic with no title it also refreshes unread state from the message
 * database through updateTopicInfo, which persists changes and falls back to checkAndUpdateTopic.
 * The inner FootViewHolder edits pin, mute and auto-clean settings on mTopic, syncs some of them
 * with the server, and listens on EventBus for changes made elsewhere.
 */
package com.evrovan.xiaop_android.business.message.manager.topic;

import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Objects;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.event.FixedTopicListChangeEvent;
import com.evrovan.xiaop_android.business.event.NewTopicReceivedEvent;
import com.evrovan.xiaop_android.business.event.TopicMuteChangeEvent;
import com.evrovan.xiaop_android.business.event.VPNControlEvent;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.adapter.MessageAdapter;
import com.evrovan.xiaop_android.business.message.event.TopicChangeEvent;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.model.APNSStatusBean;
import com.evrovan.xiaop_android.business.message.model.TopicMenuBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.fragment.ChatFileFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.topic.event.MutedTopicListChangeEvent;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseTopic implements Serializable {

    /**
     * Operation codes that subclasses test in isOperateAble to decide which actions a topic
     * allows.
     */
    public static final int OPERATE_TYPE_LABEL = 1;
    public static final int OPERATE_TYPE_FIX_TOP = 2;
    public static final int OPERATE_TYPE_CANCEL_ATTENTION = 3;
    public static final int OPERATE_TYPE_DELETE = 4;

    /**
     * The topic this wrapper manages; FootViewHolder and checkVpn read and change it in place and
     * save it with Topic.addOrUpdateTopic.
     */
    public Topic mTopic;
    /**
     * Host fragment, used to show messages, open the chat file screen and anchor the VPN dialog;
     * only checkVpn checks it for null.
     */
    public BaseFragment mFragment;

    /**
     * Shown while the avatar loads; subclasses may override.
     */
    @DrawableRes
    public int getPlaceHolderImage() {
        return R.drawable.head_xiaop_default;
    }

    public abstract int getTopicType();

    /**
     * Passed as the second argument of XiaopUtils.getTopicAvatarUrl when building the avatar URL.
     */
    public abstract String getSParameter();

    public abstract void dealMessage(BaseMessage baseMessage);

    public abstract TextWatcher getTextWatcher();

    public abstract TopicMenuBean getConversationMenu();

    public abstract String getConversationTitle();

    public abstract List<ContactData> getConversationUserOperation();

    public abstract void onConversationUserOperationClick(ContactData contactData);

    public RecyclerView.ViewHolder getConversationManagerHolder(ViewGroup viewGroup) {
        return new FootViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_conversation_invite, viewGroup, false));
    }

    public abstract boolean isOperateAble(int operateType);

    /**
     * Called by updateTopicInfo only when the topic has no title or is a ServiceNoAssistTopic; any
     * error it emits is turned into false there.
     */
    public abstract Observable<Boolean> checkAndUpdateTopic(Topic topic, Message lastMessage);

    public String getHeadImgUrl() {
        return getHeadImgUrl(this.mTopic);
    }

    /**
     * Keys the avatar on iconHead when it is non-empty, otherwise on the sid. For example an empty
     * iconHead with sid "e-1" uses "e-1". A null topic yields null.
     */
    public String getHeadImgUrl(Topic topic) {
        return topic == null ? null : XiaopUtils.getTopicAvatarUrl(TextUtils.isEmpty(topic.getIconHead()) ? topic.getSid() : topic.getIconHead(), getSParameter());
    }

    /**
     * Hook that lets subclasses adjust an outgoing message; by default it is returned untouched.
     */
    public Message fillMessageBeforeSend(Message message) {
        return message;
    }

    public void preDeal(){}

    /**
     * A newUnReadCount of -1 means "add unReadMsg to the stored count"; any other value replaces
     * it. For example, stored 3, unReadMsg 2 and -1 give 5; stored 3 and an explicit 0 give 0. The
     * side effects run at call time, before anyone subscribes.
     */
    public Observable<Boolean> updateTopicInfo(Topic topic, int unReadMsg, Message lastMessage, int newUnReadCount) {
        int unReadSum = topic.getUnreadCount();
        if(newUnReadCount ==-1) {
            newUnReadCount = unReadSum + unReadMsg;
        }
        topic.setUnreadCount(newUnReadCount);//设置未读消息数

        boolean isLatestChange = false;//判断topic与latestMsg
        if(unReadSum != newUnReadCount) {//未读消息数变化
            isLatestChange = true;
        }

        // Only updateLatestTime's result counts toward deciding whether to save; updateLatestMsg's
        // return value is not read.
        TopicCache.getInstance().updateLatestMsg(topic, lastMessage);
        isLatestChange |= TopicCache.getInstance().updateLatestTime(topic, 0);
        if(isLatestChange) {
            Topic.addOrUpdateTopic(topic);
        }

        // Runs after the save so that the total unread count sees the stored new value.
        if(unReadSum != newUnReadCount) {//未读消息数变化
            TopicUtils.checkTopicUnReadNum();
        }

        Observable<Boolean> checkAndUpdateTopicObservable;
        // A titled topic needs no lookup, so the stream emits its current mute flag at once;
        // untitled topics and ServiceNoAssistTopic go through checkAndUpdateTopic.
        if (!TextUtils.isEmpty(topic.getTitle()) && !(this instanceof ServiceNoAssistTopic)) {
            checkAndUpdateTopicObservable = Observable.just(topic.isMute());
        } else {
            checkAndUpdateTopicObservable = checkAndUpdateTopic(topic, lastMessage).onErrorReturn(e -> false);
        }

        return checkAndUpdateTopicObservable;
    }

    /**
     * The holder must be a MessageAdapter.MessageHolder or the casts throw. A null topic leaves
     * the holder's previous contents in place.
     */
    public void bindView(RecyclerView.ViewHolder holder, Topic topic, String searchStr, int position) {
        if(topic == null) {
            return;
        }
        bindViewContent((MessageAdapter.MessageHolder) holder, topic, searchStr, position);
        bindViewLabel((MessageAdapter.MessageHolder) holder, topic, searchStr, position);

        if(TextUtils.isEmpty(topic.getTitle())){//单聊会话 提前获取title，保证后续操作正常
            try {
                Message lastMessage = MessageDBOperator.getLatestMessage(topic.getSid());
                int unReadCount = MessageDBOperator.getUnreadMsgCount(topic.getSid());
                // Passes the database count explicitly, so unReadMsg is irrelevant and the stored
                // count is replaced. Each emission posts NewTopicReceivedEvent so the list rebinds
                // with the refreshed data.
                updateTopicInfo(topic, 0, lastMessage, unReadCount).subscribe(isChanged -> {
                    EventBus.getDefault().post(new NewTopicReceivedEvent());//update topic list
                }, e -> SogouPlus.onException(e));
            }catch (Exception e){
                Log.e("error", String.valueOf(e.getMessage()));
            }
        }
    }

    protected void bindViewContent(MessageAdapter.MessageHolder holder, Topic topic, String searchStr, int position) {
        //title
        String title = topic.getTitle();
        if(TextUtils.isEmpty(title)) {
            title = "单聊会话";
        } else {
            // Line breaks are removed so a multi-line title stays on one row.
            title = title.replaceAll("\r|\n","");
        }
        // Parts of the title matching searchStr are highlighted in the given color through HTML.
        holder.messageTitle.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(title, searchStr, "#2B90EC")));

        //头像
        String id = this.getHeadImgUrl(topic);
        // The URL is stored as the view's tag, so a recycled holder that already shows the same
        // avatar skips building a new controller and reloading.
        boolean isequal = Objects.equals(id, holder.headIcon.getTag());
        if (!isequal) {
            holder.headIcon.getHierarchy().setPlaceholderImage(getPlaceHolderImage());
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(id)
                    .setAutoPlayAnimations(true)
                    .build();

            holder.headIcon.setController(draweeController);
        }
        holder.headIcon.setTag(id);

        //time
        holder.messageReceiveTime.setText(TimeUtils.getTopicTime(topic.getLastReceiveTime(), GlobalVars.timeOffset));

        String textDraft  = topic.getDraftMsg();
        // A draft takes priority over the last message; only the "[草稿]" prefix is colored red, and
        // the draft text is not truncated.
        if(!TextUtils.isEmpty(textDraft)){
            textDraft = "[草稿]" + textDraft;
            SpannableString spannableString = new SpannableString(textDraft);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
            spannableString.setSpan(foregroundColorSpan, 0, "[草稿]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.messageDesc.setText(spannableString);
        }else{
            StringBuilder builder = new StringBuilder();

            //Note:未读消息数
            if(topic.isMute()) {
                int unreadCount = topic.getUnreadCount();
                // Muted topics show the count as text because bindViewLabel hides their numeric
                // badge. For example 5 unread gives "[5条]", 1500 gives "[999+]", and 0 or 1 give
                // no prefix.
                boolean isShowCount = unreadCount > 1 && unreadCount <= 999;
                boolean isShowMoreCount = unreadCount > 999;
                if (isShowCount) {
                    builder.append("[").append(unreadCount).append("条]");
                } else if(isShowMoreCount){
                    builder.append("[999+]");
                }
            }

            builder.append(TopicCache.getInstance().getLastMsgByTopic(topic));
            // Caps the preview, prefix included, at 100 characters.
            String messageTxt = builder.length() > 100 ? builder.substring(0,100) : builder.toString();
            holder.messageDesc.setText(messageTxt);
        }
    }

    protected void bindViewLabel(MessageAdapter.MessageHolder holder, Topic topic, String searchStr, int position) {
        //Note:免打扰
        holder.muteFlag.setVisibility(topic.isMute() ? View.VISIBLE : View.INVISIBLE);

        //Note:未读消息 or 默认未读样式
        int unreadCount = topic.getUnreadCount();
        // A topic marked unread with no real count is treated as 1 so an indicator still appears.
        if(unreadCount <= 0 && topic.isLabelUnread()) {
            unreadCount = 1;
        }
        if (unreadCount <= 0) {
            holder.unreadCount.setVisibility(View.GONE);
            holder.unreadFlag.setVisibility(View.GONE);
        } else {
            // Muted topics get only a dot, with no number.
            if(topic.isMute()){//免打扰
                holder.unreadCount.setVisibility(View.GONE);
                holder.unreadFlag.setVisibility(View.VISIBLE);
            } else {//未免打扰
                holder.unreadCount.setVisibility(View.VISIBLE);

                holder.unreadCount.setText(String.valueOf(unreadCount));
                // Counts above 9 get a wider 24dp minimum and a rounded-rectangle background
                // instead of the 15dp oval; for example 12 shows "12" on the rectangle. No upper
                // cap is applied to the number here.
                holder.unreadCount.setMinWidth(ViewUtils.dpToPxInt(unreadCount > 9 ? 24 : 15));
                holder.unreadCount.setBackgroundResource(unreadCount > 9 ? R.drawable.bg_red_circle_rect : R.drawable.bg_red_oval);
                holder.unreadFlag.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Non-static so it can reach the enclosing topic's mTopic and mFragment. It registers on
     * EventBus when built, so unregisterEventBus must be called when the holder is discarded. Its
     * view fields are package-private so the binding class can assign them.
     */
    public class FootViewHolder extends RecyclerView.ViewHolder implements IUnRegisterViewHolder {
        @BindView(R.id.fixedTopSwitch)
        SwitchCompat fixedTopSwitch;
        @BindView(R.id.isNotifySwitch)
        SwitchCompat isNotifySwitch;
        @BindView(R.id.chatFileLayout)
        RelativeLayout chatFileLayout;
        @BindView(R.id.historyMsgAutoCleanSwitch)
        SwitchCompat historyMsgAutoCleanSwitch;


        public FootViewHolder(View itemView) {
            super(itemView);
            // Views are bound before registration so event handlers never run against unbound
            // fields.
            ButterKnife.bind(this, itemView);
            EventBus.getDefault().register(this);
        }

        /**
         * Switches first show the local state. The server's mute status then overrides the notify
         * switch and is saved, but only when the returned list has a first element. A null or
         * empty list keeps the local value.
         */
        public void bindView(int position) {
            fixedTopSwitch.setChecked(mTopic.isTopicFixed());
            isNotifySwitch.setChecked(mTopic.getIsMute());
            historyMsgAutoCleanSwitch.setChecked(mTopic.isMsgAutoClean());
            XiaopServiceWrapper.getDefault().getNotifyStatusOfTopic(mTopic.getSid(), -1)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        APNSStatusBean beanFirst = null ;
                        if(list!= null && list.size() != 0){
                            beanFirst  = list.get(0) ;
                        }
                        if(beanFirst != null) {
                            try {
                                isNotifySwitch.setChecked(beanFirst.isMute());
                                // Reads the value back from the switch so the stored flag matches
                                // what is displayed.
                                mTopic.setIsMute(isNotifySwitch.isChecked());
                                Topic.addOrUpdateTopic(mTopic);
                            } catch (Exception e) {
                                SogouPlus.onException(e);
                            }
                        }
                    }, e -> SogouPlus.onException(e));
        }

        @Override
        public void unregisterEventBus() {
            if(EventBus.getDefault().isRegistered(BaseTopic.FootViewHolder.this)) EventBus.getDefault().unregister(BaseTopic.FootViewHolder.this);
        }

        @OnClick(R.id.fixedTopSwitch)
        public void onFixedTopSwitchClick() {
            // The switch has already toggled when the click arrives, so isChecked is the requested
            // new state.
            boolean isFixTop = fixedTopSwitch.isChecked();
            // Sends 1 to pin and 2 to unpin. The local topic changes only after the server
            // succeeds; on failure the switch is flipped back and an error is shown.
            XiaopServiceWrapper.getDefault().setFixedTop(mTopic.getSid(), isFixTop ? 1 : 2)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(sidList -> {
                                BaseTopic.this.mTopic.setTopicFixed(isFixTop);
                                if(isFixTop){
                                    // Pinning also stamps the topic with the calibrated current
                                    // time as its last receive time.
                                    mTopic.setLastReceiveTime(AppEnvVars.getCalibrationTime());
                                }
                                Topic.addOrUpdateTopic(mTopic);
                            }
                            , e -> {
                                fixedTopSwitch.setChecked(!isFixTop);
                                mFragment.showMessage(isFixTop ? "置顶失败" : "取消置顶失败");
                                SogouPlus.onException(e);
                            });
        }

        @OnClick(R.id.isNotifySwitch)
        public void onIsNotifySwitchClick() {
            // A checked switch means muted. The local change is saved and broadcast before the
            // server call, and a server failure is only reported, never rolled back.
            boolean isNotify = isNotifySwitch.isChecked();
            mTopic.setIsMute(isNotify);
            Topic.addOrUpdateTopic(mTopic);
            EventBus.getDefault().post(new TopicChangeEvent(mTopic));

            // Sends 1 for muted and 0 otherwise, with both the request and its result on the io
            // scheduler.
            XiaopServiceWrapper.getDefault().setTopicIsNotify(mTopic.getSid(), isNotify ? 1 : 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(baseBean -> {
                        Log.e("success", "success");
                    }, e->{
                        SogouPlus.onException(e);
                    });
        }

        @OnClick(R.id.chatFileLayout)
        public void chatFileClicked() {
            mFragment.startFragment(ChatFileFragment.newInstance(mTopic));

        }

        @OnClick(R.id.historyMsgAutoCleanSwitch)
        public void onHistoryMsgAutoCleanSwitchClick() {
            // Stored locally only; no server request is made for this setting.
            mTopic.setMsgAutoClean(historyMsgAutoCleanSwitch.isChecked());
            Topic.addOrUpdateTopic(mTopic);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFixedTopicListChange(FixedTopicListChangeEvent fixedTopicListChangeEvent) {
            // The null checks skip events that arrive when the views or the topic are missing.
            if(fixedTopSwitch == null || mTopic == null) return ;
            // Refreshes mTopic in place from the database by sid, so every holder sharing this
            // topic object sees the new values.
            mTopic.copy(Topic.getSingleTopicBySid(mTopic.getSid()));
            fixedTopSwitch.setChecked(mTopic.isTopicFixed());
        }
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMutedTopicListChange(MutedTopicListChangeEvent fixedTopicListChangeEvent) {
            if(isNotifySwitch == null || mTopic == null) return ;
            mTopic.copy(Topic.getSingleTopicBySid(mTopic.getSid()));
            isNotifySwitch.setChecked(mTopic.isMute());
        }
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onTopicMuteChange(TopicMuteChangeEvent topicMuteChangeEvent) {
            // Reacts only to events for this topic, then reloads it from the database before
            // updating the switch.
            if(topicMuteChangeEvent.isSameTopic(mTopic) && isNotifySwitch != null) {
                mTopic.copy(Topic.getSingleTopicBySid(topicMuteChangeEvent.topic.getSid()));
                isNotifySwitch.setChecked(mTopic.isMute());
            }
        }
    }

    /**
     * Only NewServiceNoTopic and ServiceNoTopic are checked; every other topic just logs. The
     * server is asked about the sid after removeKHead strips its head.
     */
    public void checkVpn(){
        if(this instanceof NewServiceNoTopic || this instanceof ServiceNoTopic) {
            if(mTopic == null) {
                Log.e(this.getClass().getSimpleName(), "checkVpn topic null");
                return;
            }
            XiaopServiceWrapper.getDefault().checkProxy(XiaopUtils.removeKHead(mTopic.getSid()))
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(proxyBean -> {
                        if(proxyBean == null) {
                            Log.e(this.getClass().getSimpleName(), "checkVpn proxyBean null");
                            return;
                        }
                        String ip = proxyBean.getIp();
                        if("on".equalsIgnoreCase(proxyBean.getFlag())
                                && (TextUtils.isEmpty(ip) || !ip.startsWith("10."))) {
                            // Skips the dialog when there is no fragment or activity to attach it
                            // to.
                            if(mFragment == null || mFragment.getActivity() == null) return;
                            new MaterialDialog.Builder(mFragment.getActivity())
                                    .content("此服务号中可能包含内部网络内容，需开启VPN才能查看。")
                                    .positiveText("开启VPN")
                                    .negativeText("暂不需要")
                                    .canceledOnTouchOutside(false)
                                    .onPositive((materialDialog, dialogAction) -> {
                                        // Posting code 1 to listeners elsewhere is the only action
                                        // taken when the user accepts.
                                        EventBus.getDefault().post(new VPNControlEvent(1));
                                    })
                                    .onNegative((materialDialog, dialogAction) -> {
                                    })
                                    .show();
                        } else {
                            Log.e(this.getClass().getSimpleName(), "checkVpn illegal flag=" + proxyBean.getFlag() + ",ip=" + proxyBean.getIp());
                        }
                    }, e -> {});
        } else {
            Log.e(this.getClass().getSimpleName(), "checkVpn no need baseTopic=" + this);
        }
    }
}
