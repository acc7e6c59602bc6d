package com.evrovan.xiaop_android.mv;

import android.os.SystemClock;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.plus.SogouPlus;
import com.evrovan.speech.auth.TokenFetchTask;
import com.evrovan.speech.core.MagicVoiceEngine;
import com.evrovan.speech.core.VoiceType;
import com.evrovan.speech.sogocommon.utils.CommonUtils;
import com.evrovan.xiaop_android.business.happy.HappyUtils;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mv.bean.MagicVoiceItemBean;
import com.evrovan.xiaop_android.mv.event.MagicVoiceToneListChangeEvent;
import com.evrovan.xiaop_android.mv.event.MagicVoiceTokenChangeEvent;
import com.evrovan.xiaop_android.mv.i.MagicVoiceEngineCallbackAdapter;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.schedulers.Schedulers;

/**
 * The app's side of the voice changer (speech SDK's MagicVoiceEngine): the tone list from the
 * server, one recording at a time (its 16 kHz mono PCM kept in sourceFilePath so another tone can
 * be applied later without recording again) and the changed voice in magicVoicePath. The voice
 * service's token is fetched with the app id and key from the manifest meta-data.
 */
public final class MagicVoiceUtils {

    private static final int SAMPLES_PER_MS = 16;

    public static final List<MagicVoiceItemBean> mvItemList = new ArrayList<>();

    /** 变声后的文件 */
    public static String magicVoicePath;
    /** 原始录音(pcm) */
    public static String sourceFilePath;
    public static String recordRequestID;
    /** 录音时长(毫秒) */
    public static long recordDuration;
    /** 录音长度(字节) */
    public static long recordLength;

    private static final String META_APP_ID = "com.evrovan.speech.common-appID";
    private static final String META_APP_KEY = "com.evrovan.speech.common-appKey";
    private static final long TOKEN_ALIVE_SECONDS = 3600;

    private static OutputStream sourceOut;
    private static volatile String token;
    private static volatile long tokenExpiresAt;
    private static volatile Runnable pendingStart;
    private static volatile MagicVoiceEngineCallbackAdapter pendingCallback;

    public static boolean isHappySoundOn() {
        return HappyUtils.happyConfig.isHappySoundOn();
    }

    /**
     * Called when the happy config changes: with sound on, readies the engine and loads the tones.
     */
    public static void init() {
        if (!isHappySoundOn()) {
            return;
        }
        MagicVoiceEngine.getInstance().init(AppEnvVars.appContext);
        refreshToken();
        XiaopServiceWrapper.getDefault().getMagicVoiceItemList()
                .compose(XiaopServiceWrapper.<List<MagicVoiceItemBean>>transform())
                .subscribeOn(Schedulers.io())
                .subscribe(list -> {
                    synchronized (mvItemList) {
                        mvItemList.clear();
                        if (list != null) {
                            mvItemList.addAll(list);
                        }
                    }
                    EventBus.getDefault().post(new MagicVoiceToneListChangeEvent(mvItemList));
                }, SogouPlus::onException);
    }

    private static void refreshToken() {
        final long requestedAt = SystemClock.elapsedRealtime();
        MagicVoiceEngine.getInstance().getToken(AppEnvVars.appContext, TOKEN_ALIVE_SECONDS,
                CommonUtils.getApplicationMetaData(AppEnvVars.appContext, META_APP_KEY),
                CommonUtils.getApplicationMetaData(AppEnvVars.appContext, META_APP_ID), GlobalVars.uid(),
                new TokenFetchTask.TokenFetchListener() {
                    @Override
                    public void onTokenFetchSucceed(String newToken, long beginTime, long endTime) {
                        token = newToken;
                        tokenExpiresAt = requestedAt + TOKEN_ALIVE_SECONDS * 1000;
                        EventBus.getDefault().post(new MagicVoiceTokenChangeEvent(newToken));
                        runPendingStart();
                    }

                    @Override
                    public void onTokenFetchFailed(int errorCode, String errorMsg) {
                        SogouPlus.onException(new IllegalStateException("mv token " + errorCode + ":" + errorMsg));
                        runPendingStart();
                    }
                });
    }

    private static void runPendingStart() {
        Runnable r = takePendingStart();
        if (r != null) {
            r.run();
        }
    }

    private static synchronized Runnable takePendingStart() {
        Runnable r = pendingStart;
        pendingStart = null;
        return r;
    }

    private static boolean isTokenExpired() {
        return token == null || SystemClock.elapsedRealtime() >= tokenExpiresAt;
    }

    /**
     * Records from the microphone and changes the voice with the item's tone.
     */
    public static void startRecord(MagicVoiceItemBean voiceItem, boolean autoPlay,
                                   MagicVoiceEngineCallbackAdapter callback) {
        closeSource();
        recordRequestID = UUID.randomUUID().toString();
        File dir = new File(AppEnvVars.appContext.getCacheDir(), "magicvoice");
        dir.mkdirs();
        sourceFilePath = new File(dir, recordRequestID + ".pcm").getAbsolutePath();
        recordDuration = 0;
        recordLength = 0;
        try {
            sourceOut = new FileOutputStream(sourceFilePath);
        } catch (IOException e) {
            callback.onError(-1, "录音文件创建失败");
            return;
        }
        startEngine(voiceItem, null, autoPlay, new MagicVoiceEngineCallbackAdapter(callback) {
            @Override
            public void onCaptureVoice(short[] data, int pkgId) {
                writeSource(data);
                super.onCaptureVoice(data, pkgId);
            }

            @Override
            public void onError(int errorCode, String err) {
                closeSource();
                super.onError(errorCode, err);
            }

            @Override
            public void onFinish(String path, String asrRes) {
                closeSource();
                super.onFinish(path, asrRes);
            }
        });
    }

    /**
     * Applies another tone to the last recording.
     */
    public static void changeMagicVoice(MagicVoiceItemBean voiceItem, boolean autoPlay,
                                        MagicVoiceEngineCallbackAdapter callback) {
        if (sourceFilePath == null || !new File(sourceFilePath).exists()) {
            callback.onError(-1, "没有录音");
            return;
        }
        startEngine(voiceItem, sourceFilePath, autoPlay, callback);
    }

    public static void stop() {
        // A start still waiting for its token never reaches the engine, so its caller hears of
        // the stop here.
        if (takePendingStart() != null) {
            pendingCallback.onError(-1, null);
        }
        try {
            MagicVoiceEngine.getInstance().stop();
        } catch (RuntimeException e) {
            // no session was started
        }
    }

    private static void startEngine(MagicVoiceItemBean voiceItem, String source, boolean autoPlay,
                                    MagicVoiceEngineCallbackAdapter callback) {
        if (isTokenExpired()) {
            pendingCallback = callback;
            pendingStart = () -> {
                if (isTokenExpired()) {
                    callback.onError(-1, null);
                } else {
                    startEngine(voiceItem, source, autoPlay, callback);
                }
            };
            refreshToken();
            return;
        }
        File dir = new File(AppEnvVars.appContext.getCacheDir(), "magicvoice");
        dir.mkdirs();
        magicVoicePath = new File(dir, recordRequestID + "_" + (voiceItem == null ? "" : voiceItem.tone) + ".mp3")
                .getAbsolutePath();
        try {
            MagicVoiceEngine.getInstance().reset()
                    .setToken(token)
                    .setAppid(CommonUtils.getApplicationMetaData(AppEnvVars.appContext, META_APP_ID))
                    .setUUID(GlobalVars.uid())
                    .setRequestId(recordRequestID)
                    .setSpeaker(voiceItem == null ? null : voiceItem.tone)
                    .setSourceAudioPath(source)
                    .setResVoicePath(magicVoicePath)
                    .setResponseVoiceType(VoiceType.MP3)
                    .autoPlay(autoPlay)
                    .setCallback(callback)
                    .start();
        } catch (RuntimeException e) {
            SogouPlus.onException(e);
            callback.onError(-1, null);
        }
    }

    private static synchronized void writeSource(short[] data) {
        if (sourceOut == null || data == null) {
            return;
        }
        byte[] bytes = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            bytes[2 * i] = (byte) data[i];
            bytes[2 * i + 1] = (byte) (data[i] >> 8);
        }
        try {
            sourceOut.write(bytes);
            recordLength += bytes.length;
            recordDuration = recordLength / 2 / SAMPLES_PER_MS;
        } catch (IOException e) {
            SogouPlus.onException(e);
        }
    }

    private static synchronized void closeSource() {
        if (sourceOut != null) {
            try {
                sourceOut.close();
            } catch (IOException ignore) {
            }
            sourceOut = null;
        }
    }
}
