/*
 * Builds a centred dialog for choosing a voice from a list, recording speech with it, previewing
 * the result and confirming the choice. The setters are chained before create(), and show() starts
 * a slide-in animation. The view moves between three states: the list, recording with a progress
 * bar, and the list plus confirm/re-record buttons. Recording, re-processing and playback go
 * through MagicVoiceUtils and the VoicePlayer singleton, whose shared recordDuration and
 * magicVoicePath feed playback. Engine callbacks post view work through a Handler. Dismissing
 * always ends in release(), which stops recording and playback and blocks further playing.
 */
package com.evrovan.xiaop_android.mv.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.StyleRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.dialog.BaseDialog;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.happy.HappyUtils;
import com.evrovan.xiaop_android.media.VoicePlayer;
import com.evrovan.xiaop_android.media.playtask.MagicVoicePlayTask;
import com.evrovan.xiaop_android.mv.MagicVoiceUtils;
import com.evrovan.xiaop_android.mv.adapter.MagicVoiceGridAdapter;
import com.evrovan.xiaop_android.mv.bean.MagicVoiceItemBean;
import com.evrovan.xiaop_android.mv.i.IMagicVoiceSelectListener;
import com.evrovan.xiaop_android.mv.i.MagicVoiceEngineCallbackAdapter;
import com.evrovan.xiaop_android.ui_component.BGAProgressBar;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public final class MagicVoiceDialog {
    private final Context context;

    // Views
    private View rootView;
    private LinearLayout bodyLayout;
    private ImageView closeImg;
    /*---------------------------   列表展示部分  ---------------------------*/
    private RelativeLayout midContentLayout;

    private RecyclerView magicRecyclerView;
    private CustomLinearLayoutManager linearLayoutManager;
    private MagicVoiceGridAdapter magicVoiceAdapter;

    /*---------------------------   录制视图部分  ---------------------------*/
    private RelativeLayout recordLayout;
    private SimpleDraweeView recordImg;
    private BGAProgressBar recordProgressBar;
    private TextView recordTimeTxt, recordBtn, stopRecordBtn;

    // 确认/重新录制按钮区域
    private LinearLayout buttonLineLayout;
    private RelativeLayout recordAgainLayout;
    private TextView recordAgainBtn, userVoiceBtn;

    /**
     * Matched by equals against MagicVoiceUtils.mvItemList. It is read when the list is built and
     * again when the slide-in animation ends.
     */
    private MagicVoiceItemBean initVoiceItem;
    public BaseDialog dialog;
    /**
     * Cleared by release(); once false, startPlay and startStopPlay do nothing.
     */
    public boolean isPlayAble = true;
    /**
     * Uptime in milliseconds of the last stopRecord call. startRecord refuses to start within 300
     * ms of it.
     */
    private long lastCancelTime;
    private DialogInterface.OnDismissListener dismissListener;
    private ValueAnimator recordStateChangeAnim;
    private IMagicVoiceSelectListener voiceSelectListener;
    /**
     * Bound to the constructing thread's looper, and callbacks post view updates through it. The
     * object therefore needs to be built on the thread that owns the views.
     */
    private Handler handler = new Handler(Looper.myLooper());

    public MagicVoiceDialog(Context context) {
        this.context = context;
    }

    public MagicVoiceDialog setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public MagicVoiceDialog setMagicVoiceSelectListener(IMagicVoiceSelectListener listener) {
        this.voiceSelectListener = listener;
        return this;
    }

    /**
     * Each setter returns this for chaining, and each should be called before create(), since the
     * stored values are read while the content view is built and shown.
     */
    public MagicVoiceDialog setInitVoiceItem(MagicVoiceItemBean initVoiceItem) {
        this.initVoiceItem = initVoiceItem;
        return this;
    }

    /**
     * The anonymous BaseDialog turns off the window animation, dims the background to 50%, centres
     * the dialog and takes its content from buildContentView. Its show() also runs the slide-in.
     * Touching outside does not cancel, but back does, and every dismissal goes through onDismiss.
     */
    public Dialog create() {
        dialog = new BaseDialog(context, R.style.voice_text_dialog_note) {
            @Override
            @StyleRes
            protected int getAnimation() {
                return 0;
            }

            @Override
            protected float getDimAmount() {
                return 0.5f;
            }

            @Override
            protected boolean showAtCenter() {
                return true;
            }

            @Override
            protected View createContentView() {
                return MagicVoiceDialog.this.buildContentView();
            }

            @Override
            public void show() {
                super.show();
                MagicVoiceDialog.this.showDialog();
            }
        };
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // Runs release() before handing the event on to the caller's listener.
        dialog.setOnDismissListener(dialog -> MagicVoiceDialog.this.onDismiss(dialog));
        return dialog;
    }

    /**
     * Inflates the layout and wires the actions: close dismisses, record starts, stop stops, and
     * both the re-record area and its button restart recording. The use button confirms the
     * selected voice.
     */
    protected View buildContentView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_magic_voice, null);
        bodyLayout = (LinearLayout) rootView.findViewById(R.id.bodyLayout);
        closeImg = (ImageView) rootView.findViewById(R.id.closeImg);
        closeImg.setOnClickListener(v -> MagicVoiceDialog.this.dismiss());
        midContentLayout = (RelativeLayout) rootView.findViewById(R.id.midContentLayout);
        initRecyclerView();
        recordLayout = (RelativeLayout) rootView.findViewById(R.id.recordLayout);
        recordImg = (SimpleDraweeView) rootView.findViewById(R.id.recordImg);
        recordProgressBar = (BGAProgressBar) rootView.findViewById(R.id.recordProgressBar);
        recordTimeTxt = (TextView) rootView.findViewById(R.id.recordTimeTxt);

        recordBtn = (TextView) rootView.findViewById(R.id.recordBtn);
        recordBtn.setOnClickListener(v -> MagicVoiceDialog.this.startRecord());
        stopRecordBtn = (TextView) rootView.findViewById(R.id.stopRecordBtn);
        stopRecordBtn.setOnClickListener(v -> MagicVoiceDialog.this.stopRecord());

        buttonLineLayout = (LinearLayout) rootView.findViewById(R.id.buttonLineLayout);
        recordAgainLayout = (RelativeLayout) rootView.findViewById(R.id.recordAgainLayout);
        recordAgainLayout.setOnClickListener(v -> MagicVoiceDialog.this.startRecord());
        recordAgainBtn = (TextView) rootView.findViewById(R.id.recordAgainBtn);
        recordAgainBtn.setOnClickListener(v -> MagicVoiceDialog.this.startRecord());
        userVoiceBtn = (TextView) rootView.findViewById(R.id.userVoiceBtn);
        userVoiceBtn.setOnClickListener(v -> MagicVoiceDialog.this.userCurrentVoice());
        return rootView;
    }

    /**
     * Fills the adapter with a copy of the shared item list and selects initVoiceItem if it is
     * present. Otherwise the adapter keeps its own default selection.
     */
    private void initRecyclerView() {
        magicRecyclerView = (RecyclerView) rootView.findViewById(R.id.magicRecyclerView);
        magicVoiceAdapter = new MagicVoiceGridAdapter(this);
        magicVoiceAdapter.voiceItemList.clear();
        magicVoiceAdapter.voiceItemList.addAll(MagicVoiceUtils.mvItemList);
        int index = MagicVoiceUtils.mvItemList.indexOf(initVoiceItem);
        if (index != -1) {
            magicVoiceAdapter.selectNum = index;
        }
        linearLayoutManager = new CustomLinearLayoutManager(context);
        magicRecyclerView.setHasFixedSize(true);
        magicRecyclerView.setLayoutManager(linearLayoutManager);
        magicRecyclerView.setAdapter(magicVoiceAdapter);
        // Scrolls by groups of four items. Index 9 gives position 2; indexes 0 to 3, and a missing
        // item (-1 / 4 truncates to 0), cause no scroll.
        final int position = index / 4;
        if (position > 0) {
            magicRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * The order matters: reset progress and the recorded flag, stop any playback, switch to the
     * recording view, then start the engine with the selected voice. Progress and completion come
     * back through the callback.
     */
    private void startRecord() {
        if (SystemClock.uptimeMillis() - lastCancelTime < 300) {
            ToastUtils.toast("开始取消操作过于剧烈...");
            return;
        }
        if (recordProgressBar != null) {
            recordProgressBar.setProgress(0);
        }
        magicVoiceAdapter.isRecorded = false;
        VoicePlayer.getInstance().stopWithReset();
        stopRecordStateChangeAnim();
        showStartRecordState();
        MagicVoiceItemBean voiceItem = magicVoiceAdapter.getSelectVoiceItem();
        MagicVoiceUtils.startRecord(voiceItem, false, new MagicVoiceEngineCallbackAdapter() {
            @Override
            public void onCaptureVoice(short[] buffer, int len) {
                super.onCaptureVoice(buffer, len);
                // The config limit is in seconds. A value of 15 gives 15000 ms, and a
                // recordDuration of 6000 then shows progress 40. Reaching the limit, or a limit of
                // zero or less, posts stopRecord instead.
                int maxDuration = HappyUtils.happyConfig.moa_happy_soundmix * 1000;
                if (MagicVoiceUtils.recordDuration < maxDuration && maxDuration > 0) {
                    final int progress = (int) (MagicVoiceUtils.recordDuration * 100 / maxDuration);
                    handler.post(() -> {
                        if (recordProgressBar != null) {
                            recordProgressBar.setProgress(progress);
                            // The label shows elapsed time from recordDuration converted to whole
                            // seconds.
                            recordTimeTxt.setText(TimeFormatUtils.getHumanVideoTime(MagicVoiceUtils.recordDuration / 1000, false));
                        }
                    });
                } else
                    handler.post(() -> MagicVoiceDialog.this.stopRecord());
            }

            @Override
            public void onError(int errCode, String msg) {
                super.onError(errCode, msg);
                // Falls back to a fixed message when the engine gives none, then returns the view
                // to the plain list.
                ToastUtils.toast(TextUtils.isEmpty(msg) ? "变声录制失败" : msg);
                handler.post(() -> MagicVoiceDialog.this.showNormalState());
            }

            @Override
            public void onFinish(String path, String asrRes) {
                super.onFinish(path, asrRes);
                // Plays the new recording automatically only while the app is not in the
                // background.
                handler.post(() -> MagicVoiceDialog.this.showRecordSuccessState(!AppEnvVars.isBackground));
            }
        });
    }

    /**
     * Shrinks the content area to 220 dp and loads the selected voice's image with animation
     * autoplay. It hides the list and confirm buttons and swaps the record button for stop.
     */
    private void showStartRecordState() {
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) midContentLayout.getLayoutParams();
        llp.height = ViewUtils.dpToPxInt(220f);
        midContentLayout.setLayoutParams(llp);
        MagicVoiceItemBean voiceItem = magicVoiceAdapter.getSelectVoiceItem();
        // Rewrites the host prefix of the image path before loading it.
        String headUrl = XiaopUtils.getImgPath(voiceItem.imgCode).replace("http://dev.app.example", "https://pub.app.example");
        recordImg.setController(Fresco.newDraweeControllerBuilder().setUri(headUrl).setAutoPlayAnimations(true).build());
        magicRecyclerView.setVisibility(View.GONE);
        recordLayout.setVisibility(View.VISIBLE);
        buttonLineLayout.setVisibility(View.GONE);
        stopRecordBtn.setVisibility(View.VISIBLE);
        recordBtn.setVisibility(View.GONE);
    }

    private void stopRecordStateChangeAnim() {
        if (recordStateChangeAnim != null) {
            recordStateChangeAnim.end();
        }
        recordStateChangeAnim = null;
    }

    /**
     * The null check lets engine callbacks arrive safely before the content view exists. The view
     * returns to the 260 dp list with only the record button, and any recorded result is marked
     * unusable.
     */
    private void showNormalState() {
        if (midContentLayout != null) {
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) midContentLayout.getLayoutParams();
            llp.height = ViewUtils.dpToPxInt(260f);
            midContentLayout.setLayoutParams(llp);
            magicRecyclerView.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.GONE);
            buttonLineLayout.setVisibility(View.GONE);
            stopRecordBtn.setVisibility(View.GONE);
            recordBtn.setVisibility(View.VISIBLE);
            magicVoiceAdapter.isRecorded = false;
        }
    }

    /**
     * Stamps lastCancelTime first so that startRecord's 300 ms guard applies, then asks the engine
     * to stop. release() reaches this path too.
     */
    private void stopRecord() {
        lastCancelTime = SystemClock.uptimeMillis();
        MagicVoiceUtils.stop();
    }

    /**
     * Plays the last recording (magicVoicePath, recordDuration) with the selected voice, unless
     * that voice is already playing. The task is stored on the adapter and tagged so it can be
     * identified.
     */
    public void startPlay() {
        if (isPlayAble) {
            MagicVoiceItemBean voiceItem = magicVoiceAdapter.getSelectVoiceItem();
            if (voiceItem != null && !VoicePlayer.getInstance().isMagicVoicePlaying(voiceItem)) {
                magicVoiceAdapter.playTask = new MagicVoicePlayTask(MagicVoiceUtils.magicVoicePath, MagicVoiceUtils.recordDuration, true)
                        .setVoiceItem(voiceItem);
                magicVoiceAdapter.playTask.setTag("MagicVoiceGridAdapter");
                VoicePlayer.getInstance().startPlay(magicVoiceAdapter.playTask);
            }
        }
    }

    /**
     * Acts as a toggle: it stops playback if the selected voice is playing and otherwise starts it
     * the same way as startPlay.
     */
    public void startStopPlay() {
        MagicVoiceItemBean voiceItem = magicVoiceAdapter.getSelectVoiceItem();
        if (isPlayAble && voiceItem != null) {
            if (VoicePlayer.getInstance().isMagicVoicePlaying(voiceItem)) {
                VoicePlayer.getInstance().stopWithReset();
            } else {
                magicVoiceAdapter.playTask = new MagicVoicePlayTask(
                        MagicVoiceUtils.magicVoicePath, MagicVoiceUtils.recordDuration, true).setVoiceItem(voiceItem);
                magicVoiceAdapter.playTask.setTag("MagicVoiceGridAdapter");
                VoicePlayer.getInstance().startPlay(magicVoiceAdapter.playTask);
            }
        }
    }

    /**
     * A recording under 1000 ms counts as too short. The record button comes back, a toast is
     * shown and isRecorded stays false from startRecord. A longer recording shows the
     * confirm/re-record row, sets isRecorded and plays only when asked.
     */
    private void showRecordSuccessState(boolean isForcePlay) {
        if (midContentLayout != null) {
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) midContentLayout.getLayoutParams();
            llp.height = ViewUtils.dpToPxInt(260f);
            midContentLayout.setLayoutParams(llp);
            magicRecyclerView.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.GONE);
            if (MagicVoiceUtils.recordDuration < 1000) {
                recordBtn.setVisibility(View.VISIBLE);
                stopRecordBtn.setVisibility(View.GONE);
                buttonLineLayout.setVisibility(View.GONE);
                ToastUtils.toast("录制时间过短");
            } else {
                buttonLineLayout.setVisibility(View.VISIBLE);
                stopRecordBtn.setVisibility(View.GONE);
                recordBtn.setVisibility(View.GONE);
                magicVoiceAdapter.isRecorded = true;
                if (isForcePlay) {
                    startPlay();
                }
            }
        }
    }

    /**
     * Dismissing first releases resources and stops playback. The selected item is still read from
     * the adapter afterwards and passed to the listener if one is set.
     */
    private void userCurrentVoice() {
        MagicVoiceDialog.this.dismiss();
        if (voiceSelectListener != null)
            voiceSelectListener.onMagicVoiceSelected(magicVoiceAdapter.getSelectVoiceItem());
    }

    /**
     * Slides the body in. When the animation ends and initVoiceItem is in the shared list, it
     * shows the recorded state without autoplay. The shared recordDuration then decides whether
     * the confirm row appears.
     */
    private void showDialog() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in);
        bodyLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (MagicVoiceUtils.mvItemList.indexOf(initVoiceItem) != -1) {
                    showRecordSuccessState(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Drops the current play task and stops playback, then re-processes the recording with the
     * newly selected voice. On success it plays the result if the app is in the foreground.
     */
    public void changeMagicVoice() {
        magicVoiceAdapter.playTask = null;
        VoicePlayer.getInstance().stopWithReset();
        MagicVoiceItemBean voiceItem = magicVoiceAdapter.getSelectVoiceItem();
        MagicVoiceUtils.changeMagicVoice(voiceItem, false, new MagicVoiceEngineCallbackAdapter() {
            @Override
            public void onError(int errCode, String msg) {
                super.onError(errCode, msg);
                ToastUtils.toast(TextUtils.isEmpty(msg) ? "切换音色失败" : msg);
            }

            @Override
            public void onFinish(String path, String asrRes) {
                super.onFinish(path, asrRes);
                handler.post(() -> {
                    if (!AppEnvVars.isBackground) {
                        startPlay();
                    }
                });
            }
        });
    }

    /**
     * Does nothing until the content view has built the adapter. After that it replaces the
     * adapter's copy with the current shared list and redraws.
     */
    public void updateMagicVoiceItemList() {
        if (magicVoiceAdapter != null) {
            magicVoiceAdapter.voiceItemList.clear();
            magicVoiceAdapter.voiceItemList.addAll(MagicVoiceUtils.mvItemList);
            magicVoiceAdapter.notifyDataSetChanged();
        }
    }

    private void onDismiss(DialogInterface dialog) {
        release();
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Clearing isPlayAble first stops the finish callbacks of the engine from starting playback
     * after the dialog closes.
     */
    private void release() {
        isPlayAble = false;
        magicVoiceAdapter.unRegisterAll();
        stopRecordAndPlay();
    }

    /**
     * Besides stopping playback and the engine, this stamps lastCancelTime through stopRecord and
     * redraws the list so no item still shows as playing.
     */
    public void stopRecordAndPlay() {
        magicVoiceAdapter.playTask = null;
        VoicePlayer.getInstance().stopWithReset();
        stopRecord();
        magicVoiceAdapter.notifyDataSetChanged();
    }

    /**
     * release() runs here directly and again from the dismiss listener, so its steps must tolerate
     * being repeated. Clearing dialog makes a second dismiss call skip the window step.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
        dialog = null;
        release();
    }
}
