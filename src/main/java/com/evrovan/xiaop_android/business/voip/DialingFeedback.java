package com.evrovan.xiaop_android.business.voip;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

/**
 * Local feedback for dial-pad keys: a short DTMF tone (ToneGenerator.TONE_DTMF_* codes, as
 * CallUtils.getToneByID gives them) and a short vibration. During a call the tone goes to the
 * voice-call stream; on the dialer it follows the system's dial-pad tone and haptic settings.
 */
public class DialingFeedback {
    private static final String TAG = "DialingFeedback";
    private static final int TONE_DURATION_MS = 150;
    private static final int TONE_VOLUME = 80;
    private static final long VIBRATE_MS = 30;

    private final Activity activity;
    private final boolean isInCall;
    private ToneGenerator toneGenerator;
    private boolean toneEnabled;
    private boolean vibrateEnabled;

    public DialingFeedback(Activity activity, boolean isInCall) {
        this.activity = activity;
        this.isInCall = isInCall;
    }

    public void resume() {
        toneEnabled = isInCall || Settings.System.getInt(activity.getContentResolver(),
                Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
        vibrateEnabled = !isInCall && Settings.System.getInt(activity.getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) == 1;
        if (toneEnabled && toneGenerator == null) {
            try {
                toneGenerator = new ToneGenerator(isInCall ? AudioManager.STREAM_VOICE_CALL
                        : AudioManager.STREAM_DTMF, TONE_VOLUME);
            } catch (RuntimeException e) {
                Log.w(TAG, "no tone generator", e);
                toneGenerator = null;
            }
        }
    }

    public void pause() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    public void giveFeedback(int tone) {
        if (toneEnabled && toneGenerator != null && tone >= 0) {
            toneGenerator.startTone(tone, TONE_DURATION_MS);
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_MS);
            }
        }
    }
}
