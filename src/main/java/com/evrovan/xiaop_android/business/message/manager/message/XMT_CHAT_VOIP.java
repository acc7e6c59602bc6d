/*
 * Defines the voice-call record message shown in a chat. It supplies the text shown in topic lists
 * and merged views, picks a view holder by layoutType, and builds outgoing send beans tagged with
 * the voice-call type. Tapping either bubble opens a callback dialog. The dialog runs a fixed
 * chain: confirm, resolve the peer user, check call state, request camera and microphone
 * permission, set call parameters, and place the outgoing call. Usage events are reported at the
 * dialog and call steps.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.emotion.SimpleCommonUtils;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.uba.model.ModuleEnterBehavior;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.linphone.LinphoneContext;
import com.evrovan.xiaop_android.voip.linphone.LinphoneManager;

import java.util.UUID;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class XMT_CHAT_VOIP extends MessageCanSendByUser {
    public XMT_CHAT_VOIP() {
    }

    public XMT_CHAT_VOIP(Message message) {
        mMessage = message;
    }

    @Override
    public boolean isOperateAble(int position) {
        // Only delete and multi-select are offered. Any other function type returns false.
        return position == MessageConstants.MSG_FUN_TYPE_DELETE || position == MessageConstants.MSG_FUN_TYPE_MORE_SELECT;
    }

    @Override
    public String getDescInTopic() {
        // With no message there is no topic, so the code falls through to the plain label.
        BaseTopic topic = mMessage == null ? null : TopicManager.getInstance().getTopicBySidType(mMessage.getSid());
        // Only group topics whose message has a non-empty sender (fr) get a name prefix. For
        // example, a group message gives "showName：[语音通话]", while a single chat or empty fr gives
        // just "[语音通话]".
        if (topic instanceof GroupTopic) return mMessage != null && !TextUtils.isEmpty(mMessage.getFr()) ?
                mMessage.getTopicShowName() + "：[语音通话]" : "[语音通话]";
        else {
            return "[语音通话]";
        }
    }

    @Override
    public String getDescInMerge() {
        return "[语音通话]";
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        // A layoutType of 1 reuses the text merge layout. Every other value uses the voice-call
        // bubble layout. Inflation never attaches to the parent, because RecyclerView attaches the
        // item itself.
        switch (layoutType) {
            case 1:
                viewHolder = new MergeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_txt_merge, parent, false));
                break;
            default:
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_voip, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
        ((BaseViewHolder) viewHolder).fillContent(this);
    }

    @Override
    protected MessageToSendBean createSendBean(String topicName, String topicType, String to,
                                               BaseTopic topic, Message message) {
        // The parent builds the base bean, but its messageBean is replaced below with a voice-call
        // one.
        MessageToSendBean messageToSendBean = super.createSendBean(topicName, topicType, to, topic, message);
        // 发送oz消息
        OzMessageBean ozMessageBean = new OzMessageBean();
        // A fresh random UUID per send gives each outgoing message its own client-side code.
        ozMessageBean.setMsgcode_android(UUID.randomUUID().toString());
        ozMessageBean.setIsadmin(MessageUtils.getIsAdmin(topic));
        messageToSendBean.messageBean = MessageBean.createSendMsgBean(topicName, topicType, to, message);
        // The type is set after creation so this bean is tagged as a voice-call message, whatever
        // createSendMsgBean defaults to.
        messageToSendBean.messageBean.setTp(MessageManager.XMT_CHAT_VOIP);
        messageToSendBean.messageBean.setOz(ozMessageBean);
        // initMessage runs last so it sees the fully built messageBean, including the type and the
        // oz data.
        messageToSendBean.initMessage(message);
        return messageToSendBean;
    }

    public static class ViewHolder extends MessageCanSendByUser.ViewHolder {
        @BindView(R.id.sendMsgText)
        public TextView sendMsgText;
        @BindView(R.id.receiveMsgText)
        public TextView receiveMsgText;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();
            sendMsgText.setTag(mFragment);
            // The message body m is rendered with emoticon spans rather than as plain text.
            SimpleCommonUtils.spannableEmoticonFilter(sendMsgText, mMessage.getM());
            // The whole sent bubble, not only the text, opens the callback dialog with this
            // holder's fragment and message.
            sendContentLayout.setOnClickListener(view -> voipCallBack(mFragment,mMessage));
        }

        @Override
        protected void fillReceiveContainer() {
            super.fillReceiveContainer();
            receiveMsgText.setTag(mFragment);
            SimpleCommonUtils.spannableEmoticonFilter(receiveMsgText, mMessage.getM());
            receiveContentLayout.setOnClickListener(view -> voipCallBack(mFragment,mMessage));
        }
    }

    public static class MergeViewHolder extends MessageCanSendByUser.MergeViewHolder {
        @BindView(R.id.msgText)
        public TextView msgText;

        public MergeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void fillContent(BaseMessage message) {
            super.fillContent(message);
            // A merged view shows only the fixed merge label, never the message body.
            msgText.setText(message.getDescInMerge());
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it, so the user must confirm or cancel.
     * Only the confirm path leads to a call.
     */
    private static void voipCallBack(final BaseFragment mFragment, Message mMessage){
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior("voip_callback_dialog_show", null));
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mFragment.getActivity());
        MaterialDialog dialog = builder
                .content("要回拨吗")
                .positiveText("确定")
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .onPositive(((dialog1, which) -> {
                    // The user is resolved on the io thread and delivered on the main thread,
                    // because the permission request and toasts that follow touch the UI. Errors
                    // from the lookup are passed to SogouPlus.onException and nothing else
                    // happens.
                    UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior("voip_callback_dialog_assure", null));
                    getUserInfoFromLocal(mMessage.getSid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(user -> {
                                // A null user, meaning neither a local record nor the server
                                // returned one, ends the flow silently.
                                if (user != null) {
                                    // If the call-state check fails, the flow stops before any
                                    // permission is requested.
                                    if (!LinphoneContext.checkCall(false, true)) return;
                                    new XiaopAndPermissionUtils.Builder(mFragment.getActivity())
                                            .setFailMsg("摄像头和音频录制权限没有授权")
                                            .setPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
                                            .setSuccessCallback(() -> {
                                                // setCallParams must succeed before the call,
                                                // because newOutgoingCall reads its number from
                                                // VoipVars.getCallNumDirect(), which these
                                                // parameters populate.
                                                if (!VoipVars.setCallParams(user, 1)){
                                                    ToastUtils.toast("呼叫参数非法");
                                                }else {
                                                    LinphoneManager.getCallManager().newOutgoingCall(VoipVars.getCallNumDirect(), ""
                                                    );
                                                    //回拨数
                                                    UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(11));
                                                }
                                            })
                                            .setFailCallback(()->ToastUtils.toast("摄像头和音频录制权限申请失败"))
                                            .request();
                                }
                            }, e -> SogouPlus.onException(e));
                }))
                .onNegative(((dialog1, which) -> {
                    // Cancel only records the event. No lookup or call is made.
                    UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior("voip_callback_dialog_cancel", null));
                }))
                .show();

    }
    /**
     * Returns a cold Observable that does nothing until subscribed. It checks the local database
     * first and falls back to the server. It emits one User, which may be null, then completes, or
     * it emits an error. LATEST backpressure keeps only the newest value if the consumer lags.
     */
    public static final Observable<User> getUserInfoFromLocal(String sid) {


        return Observable.fromEmitter(emitter -> {
            Topic topic = Topic.getSingleTopicBySid(sid);
            // The peer's uid comes from the single-chat topic stored for this sid.
            String uid = topic.getToUid();
            User user = User.getSingleUserByUid(uid);
            if (user == null) {
                // 本地没有用户信息
                // 下载用户信息显示，新插入的信息采用异步的形式获取用户信息
                XiaopServiceWrapper.getDefault().getUserInfo(uid, true, false)
                        .compose(XiaopServiceWrapper.transformWithoutError())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(uInfo -> {
                            try {
                                if (uInfo != null) {
                                    // The local table is read again before saving. If a row for
                                    // this uid has appeared since the first lookup, its _id is
                                    // copied onto the downloaded user so the saved record carries
                                    // the existing row's id.
                                    User mUser = User.getSingleUserByUid(uid);
                                    if (mUser != null) {
                                        uInfo.set_id(mUser.get_id());
                                    }
                                    User.addOrUpdateUser(uInfo);
                                }
                                // A null server result is still emitted and completed, which the
                                // callback flow treats as no user.
                                emitter.onNext(uInfo);
                                emitter.onCompleted();
                            } catch (Exception e) {
                                // Failures while saving to the database are reported through the
                                // stream's error path instead of being thrown on the main thread.
                                emitter.onError(e);
                            }
                        }, e ->
                                emitter.onError(e));
            } else {
                // On a local hit, the user is emitted immediately on the subscribing thread
                // without any network call.
                emitter.onNext(user);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.LATEST);

    }


}
