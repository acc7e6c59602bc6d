/*
 * Implements the keyboard library's audio-record manager and success-listener interfaces with
 * fixed answers. Every start, release and cancel call reports true without touching any recorder,
 * the voice level and file name are constants, and the finish callback only writes a log line.
 */
package com.evrovan.xiaop_android.business.message;

import android.util.Log;

import sj.keyboard.interfaces.IAudioRecordManager;
import sj.keyboard.interfaces.OnAudioRecordSuccessListener;

public final class AudioRecordDealer
        implements
        IAudioRecordManager,
        OnAudioRecordSuccessListener {

    private static final String TAG = AudioRecordDealer.class.getSimpleName();

    @Override
    public boolean startRecord() {
        return true;
    }

    @Override
    public boolean release() {
        return true;
    }

    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public int getVoiceLevel() {
        return 1;
    }

    @Override
    public String getSavedAudioFile() {
        return "test.wav";
    }

    @Override
    public int getMaxRecordTime() {
        // The value is returned as is; no unit is defined in this class.
        return 60;
    }

    @Override
    public void onFinished(int seconds, String code) {
        // Logs the reported duration and code under the class's simple name; nothing else reacts
        // to completion.
        Log.d(TAG, "onFinished seconds="+seconds+",code="+code);
    }
}
