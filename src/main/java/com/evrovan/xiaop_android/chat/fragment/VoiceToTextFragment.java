/*
 * Shows a keyboard panel that turns one recorded voice clip into editable text. From it the user
 * sends either the voice or the text to the topic's chat, and the activity then closes. On lazy
 * init a state machine, kept in the state field, converts the raw PCM recording to WAV and Speex,
 * uploads the Speex file, and keeps the returned id in uploadCode. That id goes to a translate
 * service, and the transcript parts it returns are joined into translateTxt. Each step sets state
 * before updateStateView redraws the note, the send-text button and the edit box. A failure turns
 * the send-text button into a retry that resumes at the step that failed.
 */
package com.evrovan.xiaop_android.chat.fragment;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.message.emotion.Constants;
import com.evrovan.xiaop_android.business.message.emotion.SimpleCommonUtils;
import com.evrovan.xiaop_android.business.message.emotion.bean.EmojiBean;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_TXT;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VOICE;
import com.evrovan.xiaop_android.business.message.model.FileUploadBean;
import com.evrovan.xiaop_android.business.message.model.TranslateResultBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.config.Configs;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;
import com.evrovan.xiaop_android.utilities.speex.AudioFileUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.MultipartBody;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sj.keyboard.VoiceToTextKeyBoard;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;

@Init(id = R.layout.fragment_voice_to_text)
public class VoiceToTextFragment extends BaseFragment implements EmoticonClickListener {
    /**
     * States of the upload-then-translate pipeline; startVoiceToText and the two execute methods
     * move between them, and updateStateView gives each one its own look of the panel.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_UPLOADING = 1;
    private static final int STATE_UPLOAD_FAIL = 2;
    private static final int STATE_TRANSLATING = 3;
    private static final int STATE_TRANSLATE_SUCCESS = 4;
    private static final int STATE_TRANSLATE_FAIL = 5;
    private Topic topic;
    /**
     * Names the local recording files; the PCM path and the first WAV path are derived from it.
     */
    private String voiceCode;
    /**
     * Server id from a successful upload; once set, translation uses it and a voice message sends
     * it instead of voiceCode.
     */
    private String uploadCode;
    private String translateTxt;
    private int voiceSeconds;
    private int state = STATE_NORMAL;
    @BindView(R.id.voiceTxtKeyBoard)
    VoiceToTextKeyBoard voiceTxtKeyBoard;
    private PageSetAdapter pageSetAdapter;

    /**
     * Packs the topic, local voice code and duration into arguments that onCreate reads back under
     * the same keys.
     */
    public static VoiceToTextFragment newInstance(Topic topic, String voiceCode, int voiceSeconds) {
        VoiceToTextFragment fragment = new VoiceToTextFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("topic", topic);
        bundle.putString("voiceCode", voiceCode);
        bundle.putInt("voiceSeconds", voiceSeconds);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSupportSwipBack = false;
        topic = (Topic)mArguments.getSerializable("topic");
        voiceCode = mArguments.getString("voiceCode");
        voiceSeconds = mArguments.getInt("voiceSeconds");
    }

    @Override
    protected ImmersionBar setImmersionBar(ImmersionBar immersionBar) {
        return super.setImmersionBar(immersionBar).fitsSystemWindows(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the button row and hides the face layout, so the panel opens with its send and
        // convert buttons.
        voiceTxtKeyBoard.getButtonLayout().setVisibility(View.VISIBLE);
        voiceTxtKeyBoard.getFaceLayout().setVisibility(View.GONE);
        voiceTxtKeyBoard.setViewClickListener(this::onSubViewClick);
        SimpleCommonUtils.initEmoticonsEditText(voiceTxtKeyBoard.getEditTxt());

        // The emoticon page adapter is built asynchronously and attached on the main thread; on
        // error it is only reported, and the keyboard stays without an adapter.
        SimpleCommonUtils.getVoiceTextAdapter(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapter -> {
                    pageSetAdapter = adapter;
                    voiceTxtKeyBoard.setAdapter(pageSetAdapter);
                }, e -> SogouPlus.onException(e));
    }

    /**
     * The send-text button is tested twice: in a fail state it means retry, otherwise it sends the
     * edit box text, so the retry branch must come first.
     */
    private void onSubViewClick(View subView) {
        if (subView == voiceTxtKeyBoard.getCloseImg()) {
            _mActivity.finish();
        } else if (subView == voiceTxtKeyBoard.getSendVoiceBtn()) {
            XMT_CHAT_VOICE.VoiceInfo voiceInfo = new XMT_CHAT_VOICE.VoiceInfo();
            voiceInfo.setVoiceTime(voiceSeconds);
            // After a successful upload the message carries the server id; otherwise it carries
            // the local voiceCode, so sending voice works while conversion is running or has
            // failed.
            voiceInfo.isUploaded = !TextUtils.isEmpty(uploadCode);
            Message msg = new Message(3, voiceInfo.isUploaded ? uploadCode : voiceCode);
            msg.setOz(new Gson().toJson(voiceInfo));

            // Sending runs on an io thread with its result ignored; the activity finishes at once
            // without waiting for it.
            new XMT_CHAT_VOICE().sendMessage(topic.getToUid(), TopicManager.getInstance().getTopicBySidType(topic), msg)
                    .subscribeOn(Schedulers.io())
                    .subscribe(val -> {}, e -> SogouPlus.onException(e));

            _mActivity.finish();
        } else if (subView == voiceTxtKeyBoard.getSendTxtBtn() && (state == STATE_UPLOAD_FAIL || state == STATE_TRANSLATE_FAIL)) {
            startVoiceToText();
        } else if (subView == voiceTxtKeyBoard.getSendTxtBtn() || subView == voiceTxtKeyBoard.getSendBtn()) {
            String txt = voiceTxtKeyBoard.getEditTxt().getText().toString();
            // Texts longer than 10000 characters are refused with a toast that shows the length,
            // and the screen stays open; 10001 characters is rejected, 10000 is sent.
            if (txt.length() > 10000) {
                ToastUtils.toast("您输入的文本过长，无法发送(" + txt.length() + ")");
            } else {
                Message msg = XMT_CHAT_TXT.createSendMessage(txt, null);
                new XMT_CHAT_TXT().sendMessage(topic.getToUid(), TopicManager.getInstance().getTopicBySidType(topic), msg)
                        .subscribeOn(Schedulers.io())
                        .subscribe(val -> {}, e -> SogouPlus.onException(e));

                _mActivity.finish();
            }
        }
    }

    /**
     * On first display the keyboard slides in from the bottom and conversion starts from
     * STATE_NORMAL.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        voiceTxtKeyBoard.setVisibility(View.VISIBLE);
        Animation animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_in);
        voiceTxtKeyBoard.startAnimation(animationIn);

        startVoiceToText();
    }

    /**
     * From normal or upload-fail it starts again with the upload; from translate-fail it only
     * repeats translation, reusing uploadCode. In the uploading, translating and success states
     * nothing happens, so extra taps start no second run.
     */
    private void startVoiceToText() {
        if (state == STATE_NORMAL || state == STATE_UPLOAD_FAIL) {
            state = STATE_UPLOADING;
            executeUpload();
        } else if (state == STATE_TRANSLATE_FAIL) {
            state = STATE_TRANSLATING;
            executeTranslate();
        }
    }

    /**
     * Redraws for the uploading state before the work starts; the upload runs on an io thread and
     * its result is handled on the main thread.
     */
    private void executeUpload() {
        updateStateView();
        uploadVoice().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> {
                    // A success is handed to executeTranslate, which redraws the view for the
                    // state set here. A failure only redraws the view.
                    state = isSuccess ? STATE_TRANSLATING : STATE_UPLOAD_FAIL;
                    if (isSuccess) {
                        executeTranslate();
                    } else {
                        updateStateView();
                    }
                }, e -> {
                    // An exception from the upload is handled like a false result, so the retry
                    // button appears.
                    state = STATE_UPLOAD_FAIL;
                    updateStateView();
                    SogouPlus.onException(e);
                });
    }

    /**
     * The edit box is editable only after translation succeeds, and send-text is enabled then only
     * if translateTxt is not empty; in both fail states the button is enabled as retry.
     */
    private void updateStateView() {
        TextView noteTxt = voiceTxtKeyBoard.getNoteTxt();
        TextView sendTxtBtn = voiceTxtKeyBoard.getSendTxtBtn();
        EditText editText = voiceTxtKeyBoard.getEditTxt();

        if (state == STATE_NORMAL) {
            noteTxt.setVisibility(View.GONE);
            sendTxtBtn.setText("发送文字");
            sendTxtBtn.setTextColor(ResUtils.getColor(R.color.style_common_gray));
            sendTxtBtn.setEnabled(false);
            editText.setEnabled(false);
        } else if (state == STATE_UPLOADING || state == STATE_TRANSLATING) {
            noteTxt.setVisibility(View.VISIBLE);
            noteTxt.setText("正在努力转文字中...");
            noteTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            sendTxtBtn.setText("发送文字");
            sendTxtBtn.setTextColor(ResUtils.getColor(R.color.style_common_gray));
            sendTxtBtn.setEnabled(false);
            editText.setEnabled(false);
        } else if (state == STATE_UPLOAD_FAIL || state == STATE_TRANSLATE_FAIL) {
            noteTxt.setVisibility(View.VISIBLE);
            noteTxt.setText("语音转文字失败");
            noteTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.warning_icon, 0, 0, 0);
            noteTxt.setCompoundDrawablePadding(ViewUtils.dpToPxInt(6f));
            sendTxtBtn.setText("重试");
            sendTxtBtn.setTextColor(ResUtils.getColor(R.color.light_red));
            sendTxtBtn.setEnabled(true);
            editText.setEnabled(false);
        } else {
            // Remaining state is translate success: the transcript fills the edit box for the user
            // to correct.
            noteTxt.setVisibility(View.GONE);
            sendTxtBtn.setText("发送文字");
            sendTxtBtn.setTextColor(ResUtils.getColor(!TextUtils.isEmpty(translateTxt) ? R.color.style_blue : R.color.style_common_gray));
            sendTxtBtn.setEnabled(!TextUtils.isEmpty(translateTxt));
            editText.setText(translateTxt);
            editText.setEnabled(true);
        }
    }

    /**
     * Emits one boolean: false when the PCM file is missing or the server reply has no id, true
     * once an id is stored in uploadCode; exceptions from the conversion steps become errors.
     */
    private Observable<Boolean> uploadVoice() {
        return Observable.fromEmitter(emitter -> {
            try {
                String tmpRawPath = FilePathUtils.getVoicePcmPath(voiceCode);
                // Without the raw recording there is nothing to convert, so this is reported as a
                // false result, not an error.
                if (!FileUtils.isFileExist(tmpRawPath, true)) {
                    emitter.onNext(false);
                    emitter.onCompleted();
                    return;
                }
                String tmpWavPath = FilePathUtils.getVoiceWavPath(voiceCode);
                // The WAV conversion uses 16000 Hz, along with the minimum record buffer size for
                // 16000 Hz mono 16-bit PCM.
                int minBufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioFileUtils.raw2Wav(tmpRawPath, tmpWavPath, minBufferSize, 16000);

                // The Speex file gets a fresh random name, apart from the files named by
                // voiceCode.
                String newVoiceCode = UUID.randomUUID().toString();
                String tmpSpxPath = FilePathUtils.getVoiceSpxPath(newVoiceCode);
                AudioFileUtils.raw2spx(tmpRawPath, tmpSpxPath);

                File file = new File(tmpSpxPath);
                Uri uri = Uri.fromFile(file);
                FileUploadBean uploadFile = FileUploadBean.getVoiceFileUploadBean(uri.toString());
                // Multipart body in this order: file type, file name, the topic's sid as refkey,
                // then the file content.
                List<MultipartBody.Part> parts = new LinkedList<>();
                parts.add(uploadFile.getFileTypePart());
                parts.add(uploadFile.getFileNamePart());
                parts.add(MultipartBody.Part.createFormData("refkey", topic.getSid()));
                parts.add(uploadFile.getFilePart(null));
                String baseUrl = Configs.getBaseUrl() + "/moa/sylla/mxpc/nfileup";
                // Errors the progress manager reports for this upload URL are passed to the
                // emitter; progress updates are ignored.
                ProgressManager.getInstance().addRequestListener(baseUrl, new ProgressListener() {
                    @Override
                    public void onProgress(ProgressInfo progressInfo) {
                    }

                    @Override
                    public void onError(long id, Exception e) {
                        emitter.onError(e);
                        emitter.onCompleted();
                    }
                });
                XiaopServiceWrapper.getDefault().uploadFile(parts).compose(XiaopServiceWrapper.transformWithoutError())
                        .subscribe(fileLocalPath -> {
                            // The server answer is parsed for its id parameter, which becomes
                            // uploadCode for translation and for a later voice send.
                            uploadCode = HttpUrlUtils.parseHttpParam(fileLocalPath, "id");
                            if (TextUtils.isEmpty(uploadCode)) {
                                emitter.onNext(false);
                                emitter.onCompleted();
                                return;
                            }

                            // Moves the WAV from the voiceCode path to the uploadCode path, so
                            // lookups by the server id find it.
                            String newWavPath = FilePathUtils.getVoiceWavPath(uploadCode);
                            new File(tmpWavPath).renameTo(new File(newWavPath));
                            emitter.onNext(true);
                            emitter.onCompleted();
                        });
            } catch (Exception e) {
                emitter.onError(e);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Redraws first so the translating state shows while the request for uploadCode is pending.
     */
    private void executeTranslate() {
        updateStateView();
        XiaopServiceWrapper.getDefault().translateVoiceToText(uploadCode).compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Any reply counts as success, even an empty one; an empty reply leaves
                    // translateTxt empty and send-text disabled.
                    state = STATE_TRANSLATE_SUCCESS;
                    if (result != null && !result.isEmpty()) {
                        StringBuilder builder = new StringBuilder();
                        // Each non-empty part adds its alternatives' transcripts back to back,
                        // then a newline; parts "hello" and "world" build "hello\nworld\n".
                        for (TranslateResultBean.TranslatePart part : result.results) {
                            if (part == null || part.isEmpty()) continue;
                            for (TranslateResultBean.TranslateElement element : part.alternatives) {
                                if (!TextUtils.isEmpty(element.transcript)) {
                                    builder.append(element.transcript);
                                }
                            }
                            builder.append("\n");
                        }

                        // Drops the trailing newline, so the example ends as "hello\nworld"; if
                        // every part was skipped the builder is empty and nothing is removed.
                        int len = builder.length();
                        if (len > 0) {
                            builder.deleteCharAt(len - 1);
                        }
                        translateTxt = builder.toString();
                    } else {
                        translateTxt = "";
                    }
                    updateStateView();
                }, e -> {
                    state = STATE_TRANSLATE_FAIL;
                    updateStateView();
                    SogouPlus.onException(e);
                });
    }

    @Override
    public void onEmoticonClick(View view, Object emoticonBean, int type, boolean isDel) {
        if(isDel){
            SimpleCommonUtils.delClick(voiceTxtKeyBoard.getEditTxt());
        }else{
            if (null != emoticonBean && type != Constants.EMOTICON_CLICK_BIGIMAGE && type != Constants.EMOTICON_CLICK_FAVOREMOJI) {
                String content = null;
                if (emoticonBean instanceof EmojiBean) {
                    content = ((EmojiBean) emoticonBean).emoji;
                } else if (emoticonBean instanceof EmoticonEntity) {
                    content = ((EmoticonEntity) emoticonBean).getContent();
                }

                if(TextUtils.isEmpty(content)){
                    return;
                }
                EditText editText = voiceTxtKeyBoard.getEditTxt();
                int index = editText.getSelectionStart();
                Editable editable = editText.getText();
                editable.insert(index, content);
            }
        }
    }

    /**
     * Long press is handled as hover, and hover start and end both return false.
     */
    @Override
    public boolean onEmotionLongClick(View view, Object emoticonBean, int type, boolean isDelBtn) {
        return onEmotionHoverOn(view, emoticonBean, type, isDelBtn);
    }

    @Override
    public boolean onEmotionHoverOn(View view, Object emoticonBean, int type, boolean isDelBtn) {
        return false;
    }

    @Override
    public boolean onEmotionHoverEnd(boolean released) {
        return false;
    }

}
