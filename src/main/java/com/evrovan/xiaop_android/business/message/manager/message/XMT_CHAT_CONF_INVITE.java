/*
 * Renders, sends and joins voice-conference invitation messages whose payload (oz) is a JSON
 * invite bean. The outer class supplies labels for topic and merged lists and picks a compact or
 * full row holder by layoutType. When a message is sent, it rebuilds the payload with a fresh
 * code. The full holder parses the payload, styles the send or receive card as active or ended,
 * and routes taps to joinCallConf. joinCallConf and checkUpdateCallConf ask the service for the
 * room. When the room has ended, they write its end time into the stored message and re-run the
 * card update.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.ICustomViewGroup;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceException;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.bean.CallConfInviteBean;
import com.evrovan.xiaop_android.voip.bean.CallConfRoomBean;
import com.evrovan.xiaop_android.voip.linphone.LinphoneContext;
import com.evrovan.xiaop_android.voip.linphone.LinphoneManager;

import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;

/**
 * mMessage stays null when the no-argument constructor is used; the description and payload
 * getters check for that case, but createSendBean relies on its own msg argument instead.
 */
public class XMT_CHAT_CONF_INVITE extends MessageCanSendByUser {
    public XMT_CHAT_CONF_INVITE() {
    }

    public XMT_CHAT_CONF_INVITE(Message msg) {
        mMessage = msg;
    }

    /**
     * Only revoke and delete are allowed; every other action code returns false.
     */
    @Override
    public boolean isOperateAble(int action) {
        return action == MessageConstants.MSG_FUN_TYPE_REVOKE || action == MessageConstants.MSG_FUN_TYPE_DELETE;
    }

    /**
     * A prefix is added only when the topic is a group and the sender (fr) is non-empty, e.g. a
     * group message from a known sender shows the topic show name, then a colon, then the label. A
     * private topic or an unknown sender gets the bare label.
     */
    @Override
    public String getDescInTopic() {
        // Without a message there is no topic to look up, so the bare label is returned.
        BaseTopic topic = mMessage != null ? TopicManager.getInstance().getTopicBySidType(mMessage.getSid()) : null;
        if (topic instanceof GroupTopic) {
            if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
                return mMessage.getTopicShowName() + "：[语音会议]";
            }
        }
        return "[语音会议]";
    }

    /**
     * Same prefix rule as getDescInTopic, but without the group check, so any message with a
     * non-empty sender gets the prefix.
     */
    @Override
    public String getDescInMerge() {
        if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
            return mMessage.getTopicShowName() + "：[语音会议]";
        }
        return "[语音会议]";
    }

    /**
     * layoutType 1 selects the compact merged row; any other value gets the full invite card. Rows
     * are inflated with attachToRoot false so that the RecyclerView attaches them itself.
     */
    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (layoutType) {
            case 1:
                holder = new MergeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_conf_invite_merge, parent, false));
                break;
            default:
                holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_conf_invite, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Both holder kinds from getHolder are BaseViewHolder subclasses, so the cast holds for rows
     * this class created.
     */
    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((BaseViewHolder) holder).fillContent(this);
    }

    @Override
    public View bindMsgSendView(Context context, BaseTopic topic) {
        // Inflated with no parent, so the root's XML layout params are not applied until the
        // caller adds the view to a container.
        View bodyView = LayoutInflater.from(context).inflate(R.layout.message_send_single_txt, null);
        ((TextView) bodyView.findViewById(R.id.descTxt)).setText("[语音会议]");
        return bodyView;
    }

    @Override
    public Object getOZObject() {
        // Null without a message; otherwise whatever the parser returns for the payload, with null
        // as its fallback.
        return mMessage != null ? CallConfInviteBean.getCallConfInviteBean(mMessage.getOz(), null) : null;
    }

    @Override
    protected MessageToSendBean createSendBean(String from, String from_name, String to, BaseTopic topic, Message msg) {
        // The base bean is built first. Its messageBean is then replaced with one carrying this
        // type and the rewritten payload, and initMessage is given the source message last.
        MessageToSendBean sendBean = super.createSendBean(from, from_name, to, topic, msg);

        CallConfInviteBean oz = CallConfInviteBean.getCallConfInviteBean(msg.getOz(), null);
        // A payload that cannot be parsed aborts sending with IllegalArgumentException. Callers
        // must pass a message whose oz holds an invite bean.
        if (oz == null) {
            throw new IllegalArgumentException("illegal srcMessage=" + msg);
        }
        // Every send stamps a new random code. Re-sending the same source message therefore gives
        // distinct codes, and isadmin reflects the destination topic.
        oz.msgcode_android = UUID.randomUUID().toString();
        oz.isadmin = MessageUtils.getIsAdmin(topic);

        sendBean.messageBean = MessageBean.createSendMsgBean(from, from_name, to, msg);
        sendBean.messageBean.setTp(MessageManager.XMT_CHAT_CONF_INVITE);
        sendBean.messageBean.setOz(oz);
        sendBean.initMessage(msg);
        return sendBean;
    }

    /**
     * Compact holder for merged rows. The base holder fills the shared parts first, then the text
     * is overwritten with the fixed conference label whatever the payload says.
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
            msgText.setText("[语音会议]");
        }
    }

    /**
     * Full card holder. Both the send and receive card views exist in every row; fillSendContainer
     * or fillReceiveContainer decides which one is populated.
     */
    public static class ViewHolder extends MessageCanSendByUser.ViewHolder {
        @BindView(R.id.sendDescLayout)
        RelativeLayout sendDescLayout;
        @BindView(R.id.sendItemBgView)
        SimpleDraweeView sendItemBgView;
        @BindView(R.id.sendItemTitle)
        TextView sendItemTitle;
        @BindView(R.id.sendRoomTxt)
        TextView sendRoomTxt;
        @BindView(R.id.sendItemEnterTxt)
        TextView sendItemEnterTxt;
        @BindView(R.id.receiveDescLayout)
        RelativeLayout receiveDescLayout;
        @BindView(R.id.receiveItemBgView)
        SimpleDraweeView receiveItemBgView;
        @BindView(R.id.receiveItemTitle)
        TextView receiveItemTitle;
        @BindView(R.id.receiveRoomTxt)
        TextView receiveRoomTxt;
        @BindView(R.id.receiveItemEnterTxt)
        TextView receiveItemEnterTxt;

        /**
         * Payload parsed by the most recent card update. setOverLayer reads it for the selected
         * state, so an update must have run before any touch reaches the overlay.
         */
        public CallConfInviteBean inviteInfo;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Fills the base sender container, then the invite card for the message currently bound.
         */
        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();
            updateSendContent(mMessage);
        }

        private void updateSendContent(Message msg) {
            // Join and refresh callbacks capture msg. If the recycled holder now shows another
            // message, the late refresh is dropped instead of repainting the wrong row.
            if (!msg.equals(mMessage)) {
                return;
            }
            // A missing or unparseable payload falls back to an empty bean, so the card still
            // renders.
            inviteInfo = CallConfInviteBean.getCallConfInviteBean(msg.getOz(), new CallConfInviteBean());
            // Either flag switches the card to its disabled look: the unable background, gray
            // left-aligned status text and no click listeners.
            boolean noEditionInfo = inviteInfo.isEnd();
            boolean timeout24H = inviteInfo.isOver24Hour();

            // Only the top-left corner is rounded, by 5 dp; the receive card rounds the top-right
            // corner instead.
            sendItemBgView.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadii(
                    ViewUtils.dpToPx(5), 0, 0, 0).setRoundAsCircle(false).setBorderWidth(0));
            sendItemBgView.getHierarchy().setPlaceholderImage(noEditionInfo || timeout24H ?
                    R.drawable.voip_conf_invite_bg_unable : R.drawable.voip_conf_invite_bg_normal);
            ViewGroup.LayoutParams vlp = sendItemBgView.getLayoutParams();
            // The width is the screen width less 114 dp, and the height keeps a 237:91 ratio with
            // integer division. For example, a 474 px width gives 474 * 91 / 237 = 182 px.
            vlp.width = ViewUtils.getScreenWidth() - ViewUtils.dpToPxInt(66 + 48);
            vlp.height = vlp.width * 91 / 237;
            sendItemBgView.setLayoutParams(vlp);

            StringBuilder sb = new StringBuilder();
            sb.append(msg.getFn()).append(" 邀请您参加小P语音会议");
            sendItemTitle.setText(sb.toString());

            // The builder is emptied and reused for each text line.
            sb.delete(0, sb.length());
            sb.append("会议号：").append(inviteInfo.rid);
            sendRoomTxt.setText(sb.toString());

            sb.delete(0, sb.length());
            sendItemEnterTxt.setTextColor(ResUtils.getColor(noEditionInfo || timeout24H ?
                    R.color.style_common_gray : R.color.high_light_blue));
            sendItemEnterTxt.setGravity(noEditionInfo || timeout24H ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
            // An ended meeting shows the ended text plus its duration, which is getDuration()
            // divided by 1000 and formatted by TimeFormatUtils. A meeting only past 24 hours shows
            // the plain ended text. Otherwise the join prompt is shown.
            sendItemEnterTxt.setText(noEditionInfo ?
                    "会议已结束  时长" + TimeFormatUtils.getHumanVideoTime(inviteInfo.getDuration() / 1000, false)
                    : (timeout24H ? "会议已结束" : "立即加入"));

            // Every touch goes through setTouchPosition(true, ...), which toggles the press
            // overlay; its result decides whether the touch is consumed.
            sendItemBgView.setOnTouchListener((v, event) -> setTouchPosition(true, event));
            // Click listeners are set to null for ended or expired meetings, so a recycled card
            // that used to be active stops joining. Otherwise joining re-runs this update if the
            // server reports the end.
            sendItemBgView.setOnClickListener(noEditionInfo || timeout24H ?
                    null : (view -> joinCallConf(mFragment, msg, () -> updateSendContent(msg))));
            sendItemBgView.setOnLongClickListener(view -> handleContentLongClick(sendContentLayout, true));

            sendItemEnterTxt.setOnTouchListener((v, event) -> setTouchPosition(true, event));
            sendItemEnterTxt.setOnClickListener(noEditionInfo || timeout24H ?
                    null : (view -> joinCallConf(mFragment, msg, () -> updateSendContent(msg))));
            sendItemEnterTxt.setOnLongClickListener(view -> handleContentLongClick(sendContentLayout, true));

            // Runs on every bind. It calls the server only when the payload is past 24 hours and
            // not yet ended. Its refresh re-enters this method, which calls the check again unless
            // the bean now reports isEnd.
            checkUpdateCallConf(msg, () -> updateSendContent(msg));
        }

        @Override
        protected void fillReceiveContainer() {
            // Fills the base receiver container, then the invite card for the message currently
            // bound.
            super.fillReceiveContainer();
            updateReceiveContent(mMessage);
        }

        /**
         * Mirror of updateSendContent for the receive card: same guard, sizing and texts, but
         * top-right rounding, isSender false in touch handling, and the receive content layout for
         * long clicks.
         */
        private void updateReceiveContent(Message msg) {
            if (!msg.equals(mMessage)) {
                return;
            }
            inviteInfo = CallConfInviteBean.getCallConfInviteBean(msg.getOz(), new CallConfInviteBean());
            boolean noEditionInfo = inviteInfo.isEnd();
            boolean timeout24H = inviteInfo.isOver24Hour();

            receiveItemBgView.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadii(
                    0, ViewUtils.dpToPx(5), 0, 0).setRoundAsCircle(false).setBorderWidth(0));
            receiveItemBgView.getHierarchy().setPlaceholderImage(noEditionInfo || timeout24H ?
                    R.drawable.voip_conf_invite_bg_unable : R.drawable.voip_conf_invite_bg_normal);
            ViewGroup.LayoutParams vlp = receiveItemBgView.getLayoutParams();
            vlp.width = ViewUtils.getScreenWidth() - ViewUtils.dpToPxInt(66 + 48);
            vlp.height = vlp.width * 91 / 237;
            receiveItemBgView.setLayoutParams(vlp);

            StringBuilder sb = new StringBuilder();
            sb.append(msg.getFn()).append(" 邀请您参加小P语音会议");
            receiveItemTitle.setText(sb.toString());

            sb.delete(0, sb.length());
            sb.append("会议号：").append(inviteInfo.rid);
            receiveRoomTxt.setText(sb.toString());

            sb.delete(0, sb.length());
            receiveItemEnterTxt.setTextColor(ResUtils.getColor(noEditionInfo || timeout24H ?
                    R.color.style_common_gray : R.color.high_light_blue));
            receiveItemEnterTxt.setGravity(noEditionInfo || timeout24H ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
            receiveItemEnterTxt.setText(noEditionInfo ?
                    "会议已结束  时长" + TimeFormatUtils.getHumanVideoTime(inviteInfo.getDuration() / 1000, false)
                    : (timeout24H ? "会议已结束" : "立即加入"));

            receiveItemBgView.setOnTouchListener((v, event) -> setTouchPosition(false, event));
            receiveItemBgView.setOnClickListener(noEditionInfo || timeout24H ? null :
                    (view -> joinCallConf(mFragment, msg, () -> updateReceiveContent(msg))));
            receiveItemBgView.setOnLongClickListener(view -> handleContentLongClick(receiveContentLayout, false));

            receiveItemEnterTxt.setOnTouchListener((v, event) -> setTouchPosition(false, event));
            receiveItemEnterTxt.setOnClickListener(noEditionInfo || timeout24H ? null :
                    (view -> joinCallConf(mFragment, msg, () -> updateReceiveContent(msg))));
            receiveItemEnterTxt.setOnLongClickListener(view -> handleContentLongClick(receiveContentLayout, false));

            // The refresh callback targets the receive card, so a server-reported end repaints
            // this side only.
            checkUpdateCallConf(msg, () -> updateReceiveContent(msg));
        }

        /**
         * Press shows the cover overlay, and release or cancel hides it. The hide is skipped while
         * a long press is active, so the cover stays while the long-press action is on screen. The
         * base result is returned unchanged.
         */
        @Override
        public boolean setTouchPosition(boolean isSender, MotionEvent event) {
            boolean modify = super.setTouchPosition(isSender, event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setOverLayer(isSender, true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (!isLongClickDown) {
                        setOverLayer(isSender, false);
                    }
                    break;
            }
            return modify;
        }

        /**
         * Keeps the overlay in step with the long-press state, which removes the cover that an up
         * event left in place once the long press ends.
         */
        @Override
        protected void modifyMessageLongClickState(boolean isSender, boolean islongClickDown) {
            super.modifyMessageLongClickState(isSender, islongClickDown);
            setOverLayer(isSender, islongClickDown);
        }

        /**
         * A null drawable clears the cover. The container is picked by isSender(), while the image
         * view is picked by the sender argument.
         */
        private void setOverLayer(boolean sender, boolean showOverLayer) {
            Drawable drawable = null;
            if (showOverLayer) {
                drawable = ResUtils.getDrawable(sender ?
                        R.drawable.voip_conf_invite_cover_send : R.drawable.voip_conf_invite_cover_receive);
            }
            ViewGroup realContentView = isSender() ? sendContentLayout : receiveContentLayout;
            if (realContentView instanceof ICustomViewGroup) {
                ((ICustomViewGroup) realContentView).setViewCoverDrawable(drawable);
            }
            View view = sender ? sendItemBgView : receiveItemBgView;
            // The image view is marked selected whenever the meeting is ended or past 24 hours,
            // and this is re-applied on every overlay change.
            view.setSelected(inviteInfo.isEnd() || inviteInfo.isOver24Hour());
        }
    }

    /**
     * Builds a message of this type whose payload is the JSON of a new invite bean copied from the
     * room bean. Any other fields are left for the caller to set.
     */
    public static Message getConfInviteMessage(CallConfRoomBean bean) {
        Message message = new Message(MessageManager.XMT_CHAT_CONF_INVITE);
        String oz = new Gson().toJson(new CallConfInviteBean().copy(bean));
        message.setOz(oz);
        return message;
    }

    /**
     * The checks run in order, and each failing one shows a toast and stops. First, a busy VoIP
     * state: if it is the same room, the conference page opens instead. Next, a GSM call, checked
     * only once the call library context is ready. Last, a meeting already marked ended. Then
     * camera, audio and storage permissions are requested, and only on grant is the room fetched
     * by its code.
     */
    public static void joinCallConf(final BaseFragment fg, final Message msg, final Runnable updateUIRun) {
        final CallConfInviteBean msgBean = CallConfInviteBean.getCallConfInviteBean(msg.getOz(), new CallConfInviteBean());
        if (!VoipVars.isIdleState()) {
            if (VoipVars.isSameCallRoom(msgBean)) {
                CallUtils.enterCallConfPage();
            } else {
                ToastUtils.toast(VoipVars.isCallConf ? "已在语音会议中，无法加入新的会议" : "已在语音通话中，无法加入新的会议");
            }
            return;
        }
        if (LinphoneContext.isReady() && LinphoneManager.get().isCallGsmON()) {
            ToastUtils.toast("已在通话中，无法加入新的会议");
            return;
        }
        if (msgBean.isEnd()) {
            ToastUtils.toast("会议已结束");
            return;
        }
        // The context falls back from the fragment's activity, to the current activity, to the
        // application context, so joining also works without a fragment.
        Context context = fg == null ? AppEnvVars.getCurrentActivity() : fg.getActivity();
        new XiaopAndPermissionUtils.Builder(context != null ? context : AppEnvVars.appContext).setFailMsg("摄像头、音频录制和存储权限没有授权")
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).setSuccessCallback(() -> {
            // The loading indicator is shown and hidden only when a fragment was given; both
            // result paths hide it.
            if (fg != null) {
                fg.showLoading();
            }
            XiaopServiceWrapper.getDefault().getCallConfRoom(msgBean.code)
                    .compose(XiaopServiceWrapper.transform()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(info -> {
                        if (fg != null) {
                            fg.hideLoading();
                        }
                        // A null reply or an empty room id is treated as invalid room info, and no
                        // call is placed.
                        if (info == null || TextUtils.isEmpty(info.rid)) {
                            ToastUtils.toast("语音会议房间信息非法");
                        } else if (info.isEnd()) {
                            // The server's end time is copied into the local bean, serialized back
                            // into the message and saved. Later binds then render the ended state
                            // without asking the server again.
                            msgBean.etime = info.etime;
                            msg.setOz(new Gson().toJson(msgBean));
                            MessageDBOperator.addOrUpdateMsg(msg);
                            ToastUtils.toast("会议已结束");
                            if (updateUIRun != null) {
                                updateUIRun.run();
                            }

                        } else if (info.containMine()) {
                            ToastUtils.toast("已在其他端进⾏会议");
                        } else {
                            // Conference parameters are stored in VoipVars before the outgoing
                            // call to the room id starts.
                            VoipVars.setCallConfParam(info, false);
                            LinphoneManager.getCallManager().newOutgoingCall(info.rid, "");
                        }
                    }, e -> {
                        if (fg != null) {
                            fg.hideLoading();
                        }
                        // The exception text is appended only for service exceptions. Every error,
                        // whatever its type, is passed to the exception reporter.
                        ToastUtils.toast("加入语音会议失败" + (e instanceof XiaopServiceException ? ("(" + e + ")") : ""));
                        SogouPlus.onException(e);
                    });
        }).request();
    }

    /**
     * Background refresh for bound cards. It returns at once when the meeting is already ended
     * locally or still within 24 hours. Invalid room replies are ignored, and errors are only
     * reported. Only an ended room updates and saves the message and runs the callback. For
     * example, a meeting with no stored end that is bound 30 hours later triggers one request per
     * bind until the server reports its end.
     */
    public static void checkUpdateCallConf(Message msg, final Runnable updateUIRun) {
        CallConfInviteBean msgBean = CallConfInviteBean.getCallConfInviteBean(msg.getOz(), new CallConfInviteBean());
        // Payloads missing or unparseable fall back to an empty bean, and the two flags of that
        // bean alone decide whether a request is made.
        if (msgBean.isEnd() || !msgBean.isOver24Hour()) {
            return;
        }
        XiaopServiceWrapper.getDefault().getCallConfRoom(msgBean.code)
                .compose(XiaopServiceWrapper.transform()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    if (info == null || TextUtils.isEmpty(info.rid)) {
                        return;
                    }
                    if (info.isEnd()) {
                        msgBean.etime = info.etime;
                        msg.setOz(new Gson().toJson(msgBean));
                        MessageDBOperator.addOrUpdateMsg(msg);
                        if (updateUIRun != null) {
                            updateUIRun.run();
                        }
                    }
                }, e -> SogouPlus.onException(e));
    }
}
