/*
 * Implements the voice message type across the chat list: summary text, row holders, sending,
 * playback and speech-to-text. To send, createSendBean builds a bean with fresh voice metadata.
 * uploadMessageContent then converts the recorded audio, uploads it, adopts the returned id as the
 * message code and moves the local wav file to match. Playback goes through the static playVoice,
 * which downloads the audio when no local wav exists for the code before handing it to
 * PlayerUtils. The row holders draw duration, playing state, unread flag and translation panel
 * from the message and its JSON voice metadata. They react to EventBus events for playback state,
 * long clicks and translate menu actions.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.evrovan.eid.ui.widget.VoiceWaveView;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.event.VoicePlayStatusEvent;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.adapter.ConversationAdapter;
import com.evrovan.xiaop_android.business.message.controller.ViewTextFragment;
import com.evrovan.xiaop_android.business.message.event.MessageShowCompleteCheckEvent;
import com.evrovan.xiaop_android.business.message.event.TranslateLongClickEvent;
import com.evrovan.xiaop_android.business.message.event.TranslateMessageActionEvent;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ChatTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.model.FileUploadBean;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.message.model.ProgressBean;
import com.evrovan.xiaop_android.business.message.model.TranslateResultBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.config.Configs;
import com.evrovan.xiaop_android.file.load.FileDownloadHelper;
import com.evrovan.xiaop_android.file.load.FileDownloadListenerAdapter;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.ui_component.listener.AnalogDoubleClick;
import com.evrovan.xiaop_android.utilities.AudioDownload;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;
import com.evrovan.xiaop_android.utilities.speex.PlayerUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class XMT_CHAT_VOICE extends MessageCanSendByUser {
    public XMT_CHAT_VOICE() {
    }

    public XMT_CHAT_VOICE(Message message) {
        this.mMessage = message;
    }

    /**
     * Quote is allowed only when the message's topic is a ChatTopic or GroupTopic. With no topic
     * it is refused at once. In any other topic it falls through to the list below, which does not
     * include quote, so the answer is again false.
     */
    @Override
    public boolean isOperateAble(int oprType) {
        boolean isAble = false;
        if (oprType == MessageConstants.MSG_FUN_TYPE_QUOTE) {
            BaseTopic baseTopic = TopicManager.getInstance().
                    getTopicBySidType(mMessage == null ? null : mMessage.getSid());
            if (baseTopic == null) {
                return isAble;
            }
            if (baseTopic instanceof ChatTopic || baseTopic instanceof GroupTopic) {
                return true;
            }

        }
        // Every operation other than quote is answered by this fixed list, without regard to the
        // topic.
        isAble = oprType == MessageConstants.MSG_FUN_TYPE_MORE ||
                oprType == MessageConstants.MSG_FUN_TYPE_MORE_SELECT ||
                oprType == MessageConstants.MSG_FUN_TYPE_REVOKE ||
                oprType == MessageConstants.MSG_FUN_TYPE_DELETE ||
                oprType == MessageConstants.MSG_FUN_TYPE_TRANSLATE ||
                oprType == MessageConstants.MSG_FUN_TYPE_FAVOR;
        return isAble;
    }

    @Override
    public String getDescInTopic() {
        // Inside a group topic, a message with a sender is shown as "display name：" before the
        // voice label, so the list shows who sent it. Everywhere else only the label is shown.
        BaseTopic baseTopic = mMessage == null ? null : TopicManager.getInstance().getTopicBySidType(mMessage.getSid());
        return baseTopic instanceof GroupTopic ?
                (mMessage == null || TextUtils.isEmpty(mMessage.getFr())) ?
                "[语音]" : mMessage.getTopicShowName() + "：" + "[语音]"
                : "[语音]";
    }

    @Override
    public String getDescInMerge() {
        // Merged views always prefix the sender's display name when the message has one, whatever
        // the topic type.
        return mMessage == null || TextUtils.isEmpty(mMessage.getFr()) ?
                "[语音]" : mMessage.getTopicShowName() + "：" + "[语音]";
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int type) {
        BaseViewHolder baseViewHolder;
        // The layout is picked by the layoutType field: 1 inflates the merged-row layout and any
        // other value the normal row layout.
        switch (layoutType) {
            case 1:
                baseViewHolder = new MergeViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.item_conversation_msg_voice_merge, parent, false
                        )
                );
                break;
            default:
                baseViewHolder = new ViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.item_conversation_msg_voice, parent, false
                        )
                );
                break;
        }
        return baseViewHolder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
        ((BaseViewHolder) viewHolder).fillContent(this);
    }

    @Override
    public View bindMsgSendView(Context context, BaseTopic baseTopic) {
        // The preview is a single text line carrying only the voice label, with no duration or
        // waveform.
        View descBodyView = LayoutInflater.from(context).inflate(R.layout.message_send_single_txt, null);
        TextView txtTV = (TextView) descBodyView.findViewById(R.id.descTxt);
        txtTV.setText("[语音]");
        return descBodyView;
    }

    @Override
    public Observable<Boolean> fwdMessage(final String uid, Message fwdedMsg, BaseTopic topic) {
        return null;
    }

    @Override
    public Object getOZObject() {
        // Returns the parsed voice metadata, or null when it cannot be parsed or there is no
        // message.
        return mMessage == null ? null : VoiceInfo.getVoiceInfo(mMessage.getOz(), null);
    }

    @Override
    public MessageToSendBean createSendBean(String xpSid, String xpSidName, String uid, BaseTopic baseTopic, Message srcMessage) {
        // The source message must already carry a code, since the upload later reads the local
        // audio files named after it.
        MessageToSendBean sendBean = super.createSendBean(xpSid, xpSidName, uid, baseTopic, srcMessage);
        String code = srcMessage.getM();
        if (TextUtils.isEmpty(code)) {
            throw new IllegalArgumentException("illegal srcMessage=" + srcMessage);
        }
        sendBean.isFwd = false;
        // The voice metadata is copied from the source, but each send gets a new random
        // msgcode_android and the admin flag of the target topic.
        VoiceInfo voiceInfo = VoiceInfo.getVoiceInfo(srcMessage.getOz(), new VoiceInfo());
        voiceInfo.setMsgcode_android(UUID.randomUUID().toString());
        voiceInfo.setIsadmin(MessageUtils.getIsAdmin(baseTopic));
        sendBean.messageBean = MessageBean.createSendMsgBean(xpSid, xpSidName, uid, srcMessage);
        sendBean.messageBean.setTp(MessageManager.XMT_CHAT_VOICE);
        sendBean.messageBean.setOz(voiceInfo);
        sendBean.initMessage(srcMessage);
        return sendBean;
    }

    @Override
    protected Observable<Boolean> uploadMessageContent(Emitter emitter, final MessageToSendBean toSendBean) {
        Observable observable;
        try {
            // Metadata that fails to parse becomes an empty VoiceInfo, whose isUploaded is false,
            // so such a message goes through the full upload path.
            VoiceInfo voiceInfo = VoiceInfo.getVoiceInfo(toSendBean.message.getOz(), new VoiceInfo());
            if (voiceInfo.isUploaded) {
                // Already uploaded audio skips straight to reporting 100 percent.
                observable = Observable.just(updateMessageProgress(toSendBean.message, 100, false, false));
            } else {
                // Before the upload the message code names the local recording; both file paths
                // are derived from it, and the wav path is kept so the file can be renamed
                // afterwards.
                String oldCode = toSendBean.message.getM();
                final String wavPath = FilePathUtils.getVoiceWavPath(oldCode);
                String pcmPath = FilePathUtils.getVoicePcmPath(oldCode);
                // pcm文件转spx文件
                observable = AudioDownload
                        .getSpxFile(pcmPath)
                        .subscribeOn(Schedulers.from(UPLOAD_EXECUTOR))
                        .flatMap(spxPath -> {
                            // 3音频文件上传
                            toSendBean.uploadFile =
                                    FileUploadBean.getVoiceFileUploadBean(Uri.fromFile(new File(spxPath)).toString());
                            // Parts are added in order: file type, file name, reference key, then
                            // the file itself, wrapped so upload progress updates the message's
                            // percentage.
                            List<MultipartBody.Part> parts = new LinkedList<>();
                            parts.add(toSendBean.uploadFile.getFileTypePart());
                            parts.add(toSendBean.uploadFile.getFileNamePart());
                            parts.add(toSendBean.getRefKeyPart());
                            parts.add(toSendBean.uploadFile.getFilePart(new ProgressBean(toSendBean.message.getId(), true) {
                                @Override
                                public void sendProgressChangeEvent(long bytesRead, int percent, long contentLength, long totalBytes) {
                                    MessageCanSendByUser.updateMessageProgress(toSendBean.message, percent, false, false);
                                }
                            }));

                            //注册一个上传语音文件请求进度监听器
                            final AtomicBoolean uploadDone = new AtomicBoolean(false);
                            // The listener is keyed by the upload URL, so it can also see errors
                            // from other uploads to the same URL. The uploadDone flag limits its
                            // effect to the time this upload is running.
                            ProgressManager.getInstance().addRequestListener(Configs.getBaseUrl() + "/moa/sylla/mxpc/nfileup",
                                    new ProgressListener() {
                                        @Override
                                        public void onProgress(ProgressInfo progressInfo) {
                                        }

                                        // A request error while this upload runs marks the
                                        // message's progress as 0 with the third flag set, in the
                                        // same way as other progress updates.
                                        @Override
                                        public void onError(long id, Exception e) {
                                            if (!uploadDone.get()) {
                                                MessageCanSendByUser.updateMessageProgress(toSendBean.message, 0, true, false);
                                            }
                                        }
                                    });

                            // Conversion and upload both run on UPLOAD_EXECUTOR, which keeps file
                            // work and network I/O off the main thread.
                            return XiaopServiceWrapper.getDefault()
                                    .uploadFile(parts)
                                    .subscribeOn(Schedulers.from(UPLOAD_EXECUTOR))
                                    .compose(XiaopServiceWrapper.transformWithoutError())
                                    .flatMap(path -> {
                                        // The server answers with a path whose id query parameter
                                        // becomes the new message code. With no id, the result is
                                        // false and the message keeps its old code.
                                        String code = HttpUrlUtils.parseHttpParam(path, "id");
                                        if (TextUtils.isEmpty(code)) {
                                            return Observable.just(false);
                                        }
                                        // 4 更新消息编号
                                        toSendBean.message.setM(code);
                                        toSendBean.messageBean.setM(code);
                                        // 5. wav文件改名
                                        String newWavPath = FilePathUtils.getVoiceWavPath(code);
                                        // The wav file is moved to the name built from the new
                                        // code, because playVoice looks up the local wav by the
                                        // message's current code. Without this, playing a sent
                                        // message would download the audio again.
                                        new File(wavPath).renameTo(new File(newWavPath));
                                        return Observable.just(updateMessageProgress(toSendBean.message, 100, false, false));
                                    }).doOnTerminate(() -> uploadDone.set(true));
                        });
            }
        } catch (Exception ex) {
            // Only exceptions thrown while the pipeline is being built land here. Errors inside
            // the observable chain go down that chain instead.
            SogouPlus.onException(ex);
            observable = Observable.just(false);
        }
        return observable;
    }

    public static void playVoice(Message mMessage, BaseFragment mFragment) {
        if (mMessage == null || mFragment == null) return;
        String codeM = mMessage.getM();
        if (TextUtils.isEmpty(codeM)) {
            return;
        }
        final String code = codeM;
        // A message counts as sent by the user when its sender matches the current user id,
        // ignoring case. This picks the send or receive waveform during playback.
        final boolean isSend = mMessage.getFr().equalsIgnoreCase(GlobalVars.uid());
        final String wavPath = FilePathUtils.getVoiceWavPath(code);
        final String spxPath = FilePathUtils.getVoiceSpxPath(code);
        // With no wav on disk for this code, the audio is first downloaded as an spx file and
        // played once the download completes. A download error is shown to the user through the
        // fragment.
        if (!FileUtils.isFileExist(wavPath, true)) {
            String downloadUrl = XiaopUtils.getFilePath(code);
            FileDownloadHelper.startUnifyLoadTask(downloadUrl, spxPath,
                    new FileDownloadListenerAdapter() {
                        @Override
                        protected void completed(BaseDownloadTask task) {
                            super.completed(task);
                            XMT_CHAT_VOICE.playVoice(mMessage, code, isSend);
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            super.error(task, e);
                            mFragment.showMessage(e.getMessage());
                        }
                    });
        } else {
            playVoice(mMessage, code, isSend);
        }
    }

    private static void playVoice(Message mMessage, String code, boolean isSend) {
        // getWavFile runs on the IO scheduler, and only its success starts the player, which is
        // keyed by the message's server id. The id lets rows match later play-status events to
        // their own message.
        AudioDownload.getWavFile(code)
                .subscribeOn(Schedulers.io())
                .subscribe(path -> {
                    try {
                        PlayerUtils.getInstance().setUrlPrepare(mMessage.getServerId(), code, isSend);
                        PlayerUtils.getInstance().play();
                    } catch (Exception ex) {
                        SogouPlus.onException(ex);
                    }
                }, e -> SogouPlus.onException(e));
    }

    /**
     * Holder for a normal voice row, which has a send-side and a receive-side set of views. Every
     * helper takes isSend to choose between the two sets.
     */
    public static class ViewHolder extends MessageCanSendByUser.ViewHolder {
        @BindView(R.id.sendDuration)
        TextView sendDuration;
        @BindView(R.id.sendPlayingView)
        VoiceWaveView sendPlayingView;

        @BindView(R.id.sendTranslateLayout)
        RelativeLayout sendTranslateLayout;
        @BindView(R.id.sendTranslateProgress)
        ProgressBar sendTranslateProgress;
        @BindView(R.id.sendTranslateText)
        TextView sendTranslateText;
        @BindView(R.id.sendTranslateStatusImg)
        ImageView sendTranslateStatusImg;
        @BindView(R.id.sendTranslateStatusTxt)
        TextView sendTranslateStatusTxt;


        @BindView(R.id.receiveDuration)
        TextView receiveDuration;
        @BindView(R.id.receivePlayingView)
        VoiceWaveView receivePlayingView;

        @BindView(R.id.unreadFlag)
        ImageView unreadFlag;

        @BindView(R.id.receiveTranslateLayout)
        RelativeLayout receiveTranslateLayout;
        @BindView(R.id.receiveTranslateProgress)
        ProgressBar receiveTranslateProgress;
        @BindView(R.id.receiveTranslateText)
        TextView receiveTranslateText;
        @BindView(R.id.receiveTranslateStatusImg)
        ImageView receiveTranslateStatusImg;
        @BindView(R.id.receiveTranslateStatusTxt)
        TextView receiveTranslateStatusTxt;



        /**
         * Parsed anew from the message on every fill, because a recycled holder may now show a
         * different message.
         */
        VoiceInfo voiceInfo;
        /**
         * Stays true while a translation long-click menu is open, so the translate panel keeps its
         * highlight until the menu is closed.
         */
        protected boolean isTranslateLongClickDown = false;


        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();
            // The metadata has to be parsed before updateDuration, which reads the voice time from
            // it.
            voiceInfo = VoiceInfo.getVoiceInfo(mMessage.getOz(), new VoiceInfo());
            updatePlayingStatus(true);
            updateDuration(true);
            updateTranslateStatus(true);
        }
        private void updatePlayingStatus(boolean isSend){
            boolean isShowVoiceIcon;
            // The wave animates only when the player is playing this exact message, so a recycled
            // row does not show another message's playback.
            if (PlayerUtils.getInstance().isPlaying() &&
                    PlayerUtils.getInstance().isThisServerId(mMessage.getServerId())) {
                isShowVoiceIcon = true;
            } else {
                isShowVoiceIcon = false;
            }
            (isSend ? sendPlayingView : receivePlayingView).enablePlay(isShowVoiceIcon);
        }

        private void updateDuration(boolean isSend) {
            ViewGroup contentLayout = isSend ? sendContentLayout : receiveContentLayout;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            // Bubble width grows linearly from 90dp at 0 seconds to half the screen at 60 seconds.
            // On a 1080px screen at density 3, 540px half width and 270px start give a 30-second
            // clip (540−270)·30/60+270 = 405px.
            int halfScreenWith = ViewUtils.getScreenWidth() / 2;
            float startWidth = ViewUtils.dpToPx(90f);
            lp.width = (int) ((halfScreenWith - startWidth) * voiceInfo.getVoiceTime() / 60.f + startWidth);
            contentLayout.setLayoutParams(lp);
            (isSend ? sendDuration : receiveDuration).setText(voiceInfo.getVoiceTime() + "''");
        }

        private void updateTranslateStatus(boolean isSend) {
            RelativeLayout translateLayout = isSend ? sendTranslateLayout : receiveTranslateLayout;
            // A closed translation hides the whole panel and skips the listener setup.
            if (!mMessage.isTranslateOpen()) {
                translateLayout.setVisibility(View.GONE);
                return;
            }
            translateLayout.setVisibility(View.VISIBLE);
            translateLayout.setSelected(isTranslateLongClickDown);

            RelativeLayout layout = translateLayout;
            // The touch listener records the touch point for the long-click menu and toggles the
            // highlight. It returns false so the view's long-click listener still fires.
            translateLayout.setOnTouchListener((v, event) -> {
                setTouchPosition(true, event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layout.setSelected(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Releasing the finger clears the highlight only when no long-click menu
                        // is open.
                        if (!isTranslateLongClickDown) {
                            layout.setSelected(false);
                        }
                        break;
                }
                return false;
            });
            //语音转文字未完成
            String translateTxt = mMessage.getTranslateTxt();
            // An empty translation text means the translation is still running, so only the
            // progress bar is shown.
            if (TextUtils.isEmpty(translateTxt)) {
                (isSend ? sendTranslateProgress : receiveTranslateProgress).setVisibility(View.VISIBLE);
                (isSend ? this.sendTranslateText: receiveTranslateText).setVisibility(View.GONE);
                (isSend ? sendTranslateStatusImg : receiveTranslateStatusImg).setVisibility(View.GONE);
                (isSend ? sendTranslateStatusTxt : receiveTranslateStatusTxt).setVisibility(View.GONE);
            }
            //语音转文字完成
            else {
                (isSend ? sendTranslateProgress : receiveTranslateProgress).setVisibility(View.GONE);
                (isSend ? sendTranslateStatusImg : receiveTranslateStatusImg).setVisibility(View.VISIBLE);
                (isSend ? sendTranslateStatusTxt : receiveTranslateStatusTxt).setVisibility(View.VISIBLE);
                // The translation text view of the current side is shown with the finished text
                // and gets its own touch handling.
                TextView sendTranslateText = isSend?this.sendTranslateText:receiveTranslateText;
                sendTranslateText.setVisibility(View.VISIBLE);
                sendTranslateText.setText(translateTxt);
                TextView textView = sendTranslateText;
                sendTranslateText.setOnTouchListener(new AnalogDoubleClick() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean isConsume = super.onTouch(v, event);
                        ViewHolder.this.setTouchPosition(true, event);
                        return isConsume;
                    }

                    @Override
                    protected boolean onActionDown() {
                        layout.setSelected(true);
                        // The abletv tag is set to false on each press, and its value is what the
                        // release returns as the consumed flag.
                        textView.setTag(R.id.abletv, false);
                        return super.onActionDown();
                    }

                    @Override
                    protected boolean onActionUp() {
                        if (!ViewHolder.this.isTranslateLongClickDown) {
                            layout.setSelected(false);
                        }
                        return (boolean) textView.getTag(R.id.abletv);
                    }

                    @Override
                    protected boolean onActionCancel() {
                        return onActionUp();
                    }

                    @Override
                    protected boolean onDoubleClick() {
                        // In multi-select mode a double tap does nothing. Otherwise it opens the
                        // text in a full ViewTextFragment.
                        if (!ViewHolder.this.baseMessage.multiSelectLabel) {
                            layout.setSelected(false);
                            ViewHolder.this.mFragment.startFragment(ViewTextFragment.newInstance(textView.getText()));
                        }

                        return true;
                    }
                });

                // A long press on the text, like one on the panel, marks the long-click state and
                // passes the last recorded touch point to the listener.
                sendTranslateText.setOnLongClickListener(v -> {
                    if (mListener != null && !baseMessage.multiSelectLabel) {
                        modifyTranslateLongClickState(isSend, true);
                        mListener.onTranslateLongClick(layout, ViewHolder.this, baseMessage, mMessage, (int) lastX, (int) lastY);
                    }
                    return true;
                });

            }

            translateLayout.setOnLongClickListener(v -> {
                if (mListener != null && !baseMessage.multiSelectLabel) {
                    modifyTranslateLongClickState(isSend, true);
                    mListener.onTranslateLongClick(layout, ViewHolder.this, baseMessage, mMessage, (int) lastX, (int) lastY);
                }
                return true;
            });

        }

        /**
         * Stores the flag and applies it as the panel's selected state, which the touch handlers
         * read to decide whether to drop the highlight.
         */
        protected void modifyTranslateLongClickState(boolean isSender, boolean isTranslateLongClickDown) {
            this.isTranslateLongClickDown = isTranslateLongClickDown;
            (isSender ? sendTranslateLayout : receiveTranslateLayout).setSelected(this.isTranslateLongClickDown);
        }

        @Override
        protected void fillReceiveContainer() {
            super.fillReceiveContainer();
            voiceInfo = VoiceInfo.getVoiceInfo(mMessage.getOz(), new VoiceInfo());
            // The unread dot shows unless the message is both read and already played.
            unreadFlag.setVisibility(mMessage.isRead() && !mMessage.isNotPlayed() ? View.GONE : View.VISIBLE);
            updatePlayingStatus(false);
            updateDuration(false);
            updateTranslateStatus(false);
        }


        @OnClick(R.id.receiveContentLayout)
        public void playReceiveVoice() {
            // Both play handlers hide the unread dot and mark the message read before starting
            // playback.
            unreadFlag.setVisibility(View.GONE);
            changeReadStatus();
            playVoice(mMessage, mFragment);
        }

        @OnClick(R.id.sendContentLayout)
        public void playSendVoice() {
            unreadFlag.setVisibility(View.GONE);
            changeReadStatus();
            playVoice(mMessage, mFragment);
        }

        private void changeReadStatus() {
            // The database is written only when the read or played flag actually changes.
            if (mMessage.isNotPlayed() || !mMessage.isRead()) {
                mMessage.setRead(true);
                mMessage.setNotPlayed(false);
                MessageDBOperator.addOrUpdateMsg(mMessage);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void voicePlayStatusChanged(VoicePlayStatusEvent event) {
            // Events for other messages, and events for which isNotPlayAndStop holds, are ignored.
            // The waveform matching the event's send side is switched on or off.
            if (event.serverID != mMessage.getServerId()) return;
            if (event.isNotPlayAndStop()) return;
            VoiceWaveView playingView = event.isSend ? sendPlayingView : receivePlayingView;
            if (playingView != null)
                playingView.enablePlay(event.isPlaying());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onTranslateLongClick(TranslateLongClickEvent event) {
            if (event.message == null || !event.message.equals(mMessage)) {
                return;
            }
            // Ownership of the message decides which side's panel takes the new long-click state.
            modifyTranslateLongClickState(GlobalVars.isMySelf(event.message.getFr()), event.isLongClickDown);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onTranslateMessageAction(TranslateMessageActionEvent event) {
            if (event.message == null || !event.message.equals(mMessage)) {
                return;
            }
            Message nowMessage = mMessage;
            boolean isSend = GlobalVars.isMySelf(event.message.getFr());
            // Fold and stop both close the panel. Only translate opens it and may start a request.
            if (event.actionID == ConversationAdapter.MENU_ID_TRANSLATE_FOLD) {
                nowMessage.setTranslateOpen(false);
                updateTranslateStatus(isSend);
            } else if (event.actionID == ConversationAdapter.MENU_ID_TRANSLATE_STOP) {
                nowMessage.setTranslateOpen(false);
                updateTranslateStatus(isSend);
            } else if (event.actionID == ConversationAdapter.MENU_ID_TRANSLATE) {
                nowMessage.setTranslateOpen(true);
                updateTranslateStatus(isSend);
                // Opening a translation also counts as consuming the voice message, so it is
                // marked read and played and the unread dot is hidden.
                if (!nowMessage.isRead() || nowMessage.isNotPlayed()) {
                    nowMessage.setNotPlayed(false);
                    nowMessage.setRead(true);
                    MessageDBOperator.addOrUpdateMsg(nowMessage);
                }
                unreadFlag.setVisibility(View.GONE);
                // A request is made only when no translation is stored yet. Otherwise the stored
                // text is just shown again.
                if (TextUtils.isEmpty(nowMessage.getTranslateTxt())) {
                    nowMessage.setTranslating(true);
                    EventBus.getDefault().post(new MessageShowCompleteCheckEvent(nowMessage));
                    // The result is handled on the main thread because it updates views and shows
                    // messages through the fragment.
                    XiaopServiceWrapper.getDefault()
                            .translateVoiceToText(nowMessage.getM())
                            .compose(XiaopServiceWrapper.transformWithoutError())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                StringBuilder builder = new StringBuilder();
                                // A null or empty result tells the user the voice was not
                                // recognized and closes the panel.
                                if (result == null || result.isEmpty()) {
                                    mFragment.showMessage("语音未识别");
                                    nowMessage.setTranslating(false);
                                    nowMessage.setTranslateOpen(false);
                                    updateTranslateStatus(isSend);
                                    return;
                                }
                                // Each non-empty part gives one line made of its transcripts
                                // joined with no separator. Parts [["hi","there"],["ok"]] give
                                // "hithere\n" then "ok\n", and the trailing newline is removed,
                                // leaving "hithere\nok".
                                for (TranslateResultBean.TranslatePart part : result.results) {
                                    if (part == null || part.isEmpty()) continue;
                                    for (TranslateResultBean.TranslateElement element : part.alternatives) {
                                        if (TextUtils.isEmpty(element.transcript)) {
                                            continue;
                                        }
                                        builder.append(element.transcript);
                                    }
                                    builder.append("\n");
                                }
                                int len = builder.length();
                                if (len > 0) {
                                    builder.deleteCharAt(len - 1);
                                }
                                // The text and the cleared translating flag are stored even if the
                                // row has since been rebound to another message.
                                nowMessage.setTranslateTxt(builder.toString());
                                nowMessage.setTranslating(false);
                                MessageDBOperator.addOrUpdateMsg(nowMessage);

                                // nowMessage was captured when the request started. The views are
                                // refreshed only if this holder still shows that message.
                                if (mMessage.equals(nowMessage)) {
                                    updateTranslateStatus(isSend);
                                }
                                // The show-complete check is posted only when the panel is still
                                // open.
                                if (nowMessage.isTranslateOpen()) {
                                    EventBus.getDefault().post(new MessageShowCompleteCheckEvent(nowMessage));
                                }
                            }, e -> {
                                SogouPlus.onException(e);
                                mFragment.showMessage("转换文字失败=" + e);
                                // On failure the message is no longer translating and its panel is
                                // closed, and the row is redrawn only if it still shows this
                                // message.
                                nowMessage.setTranslating(false);
                                nowMessage.setTranslateOpen(false);
                                if (mMessage.equals(nowMessage)) {
                                    updateTranslateStatus(isSend);
                                }
                            });
                }

            }
        }

    }

    /**
     * Holder for a voice entry inside a merged view; it has one text line and one waveform instead
     * of separate send and receive views.
     */
    public static class MergeViewHolder extends MessageCanSendByUser.MergeViewHolder {
        @BindView(R.id.msgText)
        public TextView msgText;
        @BindView(R.id.playingView)
        public VoiceWaveView playingView;

        public MergeViewHolder(View itemView) {
            super(itemView);
            // The holder subscribes to EventBus as soon as it is built, so its playingView follows
            // play-status events.
            EventBus.getDefault().register(this);
        }

        @Override
        protected void fillContent(BaseMessage msg) {
            super.fillContent(msg);
            // Only when fromType is 2 is the duration shown and tapping allowed to play. Any other
            // value shows a not-supported notice and sets no click listener.
            if (fromType != 2) {
                msgText.setText("语音暂时不支持播放");
            } else {
                VoiceInfo voiceOZ = VoiceInfo.getVoiceInfo(mMessage.getOz(), new VoiceInfo());
                msgText.setText(TimeFormatUtils.getHumanVideoTime(voiceOZ.getVoiceTime(), false));
                contentLayout.setOnClickListener(v -> {
                    XMT_CHAT_VOICE.playVoice(mMessage, mFragment);
                });
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void voicePlayStatusChanged(VoicePlayStatusEvent event) {
            if (event.serverID != mMessage.getServerId()) return;
            if (event.isNotPlayAndStop()) return;
            if (playingView != null)
                playingView.enablePlay(event.isPlaying());
        }
    }

    /**
     * Voice metadata kept as JSON in the message's oz field. Gson maps each JSON key to the public
     * field of the same name.
     */
    public static class VoiceInfo {
        public int voicetime;
        // 消息编号
        public String msgcode_android;
        // 管理员显示
        public String isadmin;
        // 是否上传完成
        public boolean isUploaded;

        /**
         * Returns defaultValue when the JSON is null, empty or malformed. Callers that pass a new
         * VoiceInfo therefore always get an object back, while passing null may give null.
         */
        public static VoiceInfo getVoiceInfo(String jsonStr, VoiceInfo defaultValue) {
            try {
                VoiceInfo result = new Gson().fromJson(jsonStr, VoiceInfo.class);
                return result == null ? defaultValue : result;
            } catch (Exception ex) {
                return defaultValue;
            }
        }

        public int getVoiceTime() {
            return voicetime;
        }

        /**
         * setVoiceTime and setVoicetime both write the same voicetime field.
         */
        public void setVoiceTime(int duration) {
            this.voicetime = duration;
        }

        public String getMsgcode_android() {
            return msgcode_android;
        }

        public void setMsgcode_android(String msgcode_android) {
            this.msgcode_android = msgcode_android;
        }

        public void setVoicetime(int voicetime) {
            this.voicetime = voicetime;
        }

        public String getIsadmin() {
            return isadmin;
        }

        public void setIsadmin(String isadmin) {
            this.isadmin = isadmin;
        }
    }
}
