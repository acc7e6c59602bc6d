/*
 * Press-and-hold voice recording button that drives the shared AudioManager and an
 * AudioRecordDialogWrap. Touch down requests audio focus, plays a sound and vibrates, creates a
 * UUID code and PCM path, and starts recording. The manager's first samples post
 * MSG_AUDIO_PREPARED to the handler, which shows the dialog and polls the level every 500 ms.
 * Dragging out of bounds switches to a cancel state. Lifting the finger discards the take, reports
 * its seconds to the OnAudioRecordSuccessListener, or hands it to the IVoiceToTextListener, and
 * polling ends the take itself after 60 seconds.
 */
package sj.keyboard.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.base.R;
import com.evrovan.eid.media.AudioPlayUtils;
import com.evrovan.eid.media.service.AudioFocusService;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.eid.utils.android.VibratorUtils;

import java.util.UUID;

import sj.keyboard.AudioRecordDialogWrap;
import sj.keyboard.interfaces.IAudioRecordManager;
import sj.keyboard.interfaces.IVoiceToTextListener;
import sj.keyboard.interfaces.OnAudioRecordSuccessListener;

public class AudioRecordButton extends AppCompatTextView {
    /**
     * Pixels a finger may stray above or below the button before dragging counts as cancel.
     */
    private static final int DISTANCE_Y_CANCEL = 50;

    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MSG_VOICE_CHANGED = 0x111;
    private static final int MSG_DIALOG_DISSMISS = 0x112;

    //最大录音时长
    private static final int TIME_MAX_RECORD = 60;
    //剩余时间提醒
    private static final int TIME_MAX_REMAIN_NOTE = 9;
    //音频刷新速率
    private static final int TIME_VOICE_UPDATE = 500;
    //最短录音时长
    private static final int TIME_MIN_RECORD = 600;

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_CANCEL = 3;

    /**
     * One of the three STATE_ values; it sets the button text and background and decides how
     * lifting the finger ends the take.
     */
    private int state = STATE_NORMAL;

    private AudioRecordDialogWrap audioRecordDialog;
    private AudioManager audioManager;
    private IAudioRecordManager audioRecordManager;
    private IVoiceToTextListener voiceTextListener;
    private OnAudioRecordSuccessListener recordListener;
    /**
     * Start of the take in ms; reset when first samples arrive, so the duration leaves out
     * microphone startup.
     */
    private long audioStart;
    /**
     * True only after the manager has reported first samples for the current press.
     */
    private boolean isRecording = false;
    /**
     * True from touch down until reset; once it is false, late prepared or poll messages are
     * ignored.
     */
    private boolean isReady;
    private String audioPath;
    private Context context;
    private String audioCode;
    private AudioListener audioListener;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean status = false;
        // Down, move and up/cancel are consumed here; any other action goes to the default
        // handling.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                status = onTouchDown(e);
                break;
            case MotionEvent.ACTION_MOVE:
                status = onTouchMove(e);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                status = onTouchUpCancel(e);
                break;
            default:
                status = super.onTouchEvent(e);
                break;
        }
        return status;
    }

    private boolean onTouchDown(MotionEvent e)
    {
        // The focus service runs from press to release and is stopped in onTouchUpCancel.
        AndroidUtils.startService(new Intent(context, AudioFocusService.class));
        AudioPlayUtils.playSound(R.raw.btn_voice_click);
        changeToRecordingState();
        VibratorUtils.vibratorOnce(60);
        audioStart = System.currentTimeMillis();
        isReady = true;
        isRecording = false;
        // A fresh code for each press names the PCM file and is what the listeners receive to find
        // it.
        audioCode = UUID.randomUUID().toString();
        audioPath = FilePathUtils.getVoicePcmPath(audioCode);
        audioManager.setOnAudioListener(audioListener);
        // Recording starts at once, but the UI waits for the manager's first samples before
        // treating the press as recording.
        audioManager.prepareAudio(audioPath);
        return true;
    }

    private boolean onTouchMove(MotionEvent e){
        // Before recording is confirmed, moves change nothing, so the cancel state cannot appear
        // while the microphone is still starting.
        if (isRecording) {
            if (wantToCancel(e)) {
                changeToCancelState(e);
            } else {
                changeToRecordingState();
            }
        }
        return true;
    }

    /**
     * Leaving the width cancels at once; vertically a 50 px margin applies, so with height 100, a
     * y of -60 or 151 cancels while -40 or 140 does not.
     */
    private boolean wantToCancel(MotionEvent event) {
        boolean cancel;

        int x = (int)event.getX();
        if(x < 0 || x > getWidth()) {
            cancel = true;
        } else {
            int y = (int)event.getY();
            cancel = y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL;
        }

        return cancel;
    }

    private boolean onTouchUpCancel(MotionEvent e){
        AndroidUtils.stopService(new Intent(context, AudioFocusService.class));
        // A release that never reached readiness only clears the dialog and the button.
        if (!isReady) {
            audioRecordDialog.hide();
            reset();
        } else {
            // Released before first samples or under 600 ms of audio: the file is deleted and the
            // too-short dialog stays for 1.3 s, and the pending dismiss also stops a late prepared
            // message from reopening it.
            if (!isRecording || getRecordTime() < TIME_MIN_RECORD) {
                audioRecordDialog.showTooShortState();
                audioManager.cancel();
                reset();
                handler.sendEmptyMessageDelayed(MSG_DIALOG_DISSMISS,1300);
            } else {
                // The dialog path handles the end when the dialog is showing; otherwise the button
                // state decides whether to keep or discard the take.
                if(!checkEndByRecordDialog()) {
                    if(state != STATE_NORMAL) {
                        if (state == STATE_RECORDING) {
                            audioRecordDialog.hide();
                            audioManager.release();
                            // Whole seconds clamped to 1..60: 400 ms gives 1, 12800 ms gives 12,
                            // 61500 ms gives 60.
                            int second = (int)(getRecordTime() / 1000);
                            if (second <= 0) {
                                second = 1;
                            } else if(second >= TIME_MAX_RECORD) {
                                second = TIME_MAX_RECORD;
                            }
                            if(recordListener != null) {
                                recordListener.onFinished(second, audioCode);
                            }
                        } else {
                            audioRecordDialog.hide();
                            audioManager.cancel();
                        }
                        reset();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Clears both flags so later handler messages for this press are ignored, stops polling and
     * restores the idle look.
     */
    private void reset() {
        isReady = false;
        isRecording = false;
        handler.removeMessages(MSG_VOICE_CHANGED);
        changeToNormalState();
    }

    private void changeToNormalState() {
        if(state != STATE_NORMAL) {
            state = STATE_NORMAL;
            setText(R.string.btn_text_speak);
            setBackgroundResource(R.drawable.keyboard_round_corner_solid);
        }
    }

    /**
     * Returns true when the dialog was showing and this method ended the take; returns false and
     * does nothing otherwise.
     */
    private boolean checkEndByRecordDialog() {
        boolean status = true;
        if (audioRecordDialog.isShowing()) {
            if(state == STATE_WANT_CANCEL) {
                // In the cancel state the dialog decides: its cancel state discards the file, and
                // otherwise the file is kept and passed to voice-to-text instead of the finished
                // callback.
                if(audioRecordDialog.isCancelState()) {
                    audioRecordDialog.hide();
                    audioManager.cancel();
                } else {
                    audioRecordDialog.hide();
                    audioManager.release();
                    int second = (int)(getRecordTime() / 1000);
                    if(second <= 0) {
                        second = 1;
                    } else if(second >= TIME_MAX_RECORD){
                        second = TIME_MAX_RECORD;
                    }
                    if(voiceTextListener != null) {
                        voiceTextListener.onStart(second, audioCode);
                    }
                }
            } else {
                audioRecordDialog.hide();
                audioManager.release();
                int second = (int)(getRecordTime() / 1000);
                if(second <= 0){
                    second = 1;
                } else if(second >= TIME_MAX_RECORD){
                    second = TIME_MAX_RECORD;
                }
                if(recordListener != null) {
                    recordListener.onFinished(second, audioCode);
                }
            }
            // Every ending handled here resets, which clears readiness and stops the level
            // polling.
            reset();
        } else {
            status  = false;
        }
        return status;
    }

    private long getRecordTime() {
        return (System.currentTimeMillis() - audioStart);
    }

    /**
     * Acts only on a change of state; the recording view of the dialog is shown only once
     * recording is confirmed, as when dragging back into bounds.
     */
    private void changeToRecordingState() {
        if(state != STATE_RECORDING) {
            state = STATE_RECORDING;
            setText(R.string.btn_text_speak_over);
            setBackgroundResource(R.drawable.keyboard_round_corner_solid_press);
            if (isRecording) {
                audioRecordDialog.showRecording();
            }
        }
    }

    private void changeToCancelState(MotionEvent e) {
        if (state != STATE_WANT_CANCEL) {
            state = STATE_WANT_CANCEL;
            setText(R.string.btn_text_cancel);
            setBackgroundResource(R.drawable.keyboard_round_corner_solid_press);
        }
        // Called on every move in the cancel zone, not just on entry, so the dialog gets each
        // event.
        audioRecordDialog.showCancelState(e);
    }

    private Handler handler = null;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        // Built on the looper of the constructing thread, so messages posted from the recording
        // thread are handled on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_AUDIO_PREPARED) {
                    handleAudioPreparedMsg();
                } else if (msg.what == MSG_VOICE_CHANGED) {
                    handleVoiceChangedMsg();
                } else if (msg.what == MSG_DIALOG_DISSMISS) {
                    audioRecordDialog.hide();
                }
            }
        };
        // Default dialog; setAudioRecordDialog may replace it.
        audioRecordDialog = new AudioRecordDialogWrap(getContext());
        audioManager = AudioManager.getInstance();

        // The manager is a singleton, so each button installs its listener when it is pressed.
        audioListener = new AudioListener() {
            @Override
            public void wellPrepared() {
                handler.sendEmptyMessage(MSG_AUDIO_PREPARED);
            }

            @Override
            public void onFinish(float second, String path) {

            }
        };
    }

    private void handleAudioPreparedMsg() {
        if(isReady) {
            // While a too-short dismissal is pending, the recording dialog is not shown and
            // isRecording stays false.
            if(!handler.hasMessages(MSG_DIALOG_DISSMISS)) {
                audioRecordDialog.show();
                isRecording = true;
                audioStart = System.currentTimeMillis();
                handler.removeMessages(MSG_VOICE_CHANGED);
                // Removing first keeps a single pending poll.
                handler.sendEmptyMessageDelayed(MSG_VOICE_CHANGED, TIME_VOICE_UPDATE);
            }
        }
    }

    private void handleVoiceChangedMsg() {
        if(isReady) {
            if(!handler.hasMessages(MSG_DIALOG_DISSMISS)) {
                // Level in 1..7 from the manager's amplitude.
                audioRecordDialog.updateVoiceLevel(audioManager.getVoiceLv(7));
                int second = (int) (getRecordTime() / 1000);
                if (second < TIME_MAX_RECORD) {
                    second = TIME_MAX_RECORD - second;
                    // The countdown shows in the last 9 seconds: at 52 s elapsed 8 remain and are
                    // shown, and at 50 s 10 remain and are not.
                    if (second <= TIME_MAX_REMAIN_NOTE) {
                        audioRecordDialog.updateRemainTime(second);
                    }
                    handler.removeMessages(MSG_VOICE_CHANGED);
                    handler.sendEmptyMessageDelayed(MSG_VOICE_CHANGED, TIME_VOICE_UPDATE);
                } else {
                    // At 60 s the take ends as if released while recording; the duration is read
                    // before audioStart is reset.
                    if(!checkEndByRecordDialog()) {
                        audioRecordDialog.hide();
                        audioManager.release();
                        second = (int) (getRecordTime() / 1000);
                        audioStart = System.currentTimeMillis();
                        if (second <= 0) {
                            second = 1;
                        } else if(second >= TIME_MAX_RECORD) {
                            second = TIME_MAX_RECORD;
                        }
                        if(recordListener != null){
                            recordListener.onFinished(second, audioCode);
                        }
                        reset();
                    }
                }
            }
        }
    }

    public void setAudioRecordManager(IAudioRecordManager audioRecordManager) {
        this.audioRecordManager = audioRecordManager;
    }

    public void setAudioRecordDialog(AudioRecordDialogWrap audioRecordDialog) {
        this.audioRecordDialog = audioRecordDialog;
    }

    public void setAudioRecordListener(OnAudioRecordSuccessListener audioRecordListener) {
        this.recordListener = audioRecordListener;
    }

    public void setVoiceTextListener(IVoiceToTextListener voiceTextListener){
        this.voiceTextListener = voiceTextListener;
    }
}
