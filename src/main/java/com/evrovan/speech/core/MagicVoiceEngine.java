/*
 * Turns recorded or supplied speech into processed voice through a remote service, and writes the
 * returned audio to a local file. After the caller configures a session, start() opens an
 * AppAudioRecorder, and its callbacks feed captured 16-bit frames down one of two paths. With VAD
 * on, frames go to a detector on a HandlerThread, and streaming begins only once speech starts.
 * With VAD off, frames go straight to a MagicVoiceSender, Speex-encoded when compress is set.
 * Sender callbacks append response audio to the result file and report finish or error through the
 * app callback. The recorder, VAD and sender threads all share the state, stop/cancel flags,
 * sender and output stream, so most fields are volatile or touched inside synchronized methods.
 */
package com.evrovan.speech.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.speech.auth.TokenFetchTask;
import com.evrovan.speech.domain.Tone;
import com.evrovan.speech.longasr.speex.SpeexEncoder;
import com.evrovan.speech.media.APPMediaPlayer;
import com.evrovan.speech.media.AppAudioRecorder;
import com.evrovan.speech.sogocommon.utils.CommonUtils;
import com.evrovan.speech.sogocommon.utils.LogUtil;
import com.evrovan.speech.sogocommon.utils.SogoConstants;
import com.evrovan.speech.sogovad.IVadDetector;
import com.evrovan.speech.sogovad.SogouVadDetector;
import com.evrovan.speech.sogovad.VadDetectorCallback;
import com.evrovan.speech.sogovad.VadTip;
import com.evrovan.speech.tasks.MagicVoiceSender;
import com.evrovan.speech.tasks.RequestToneTask;
import com.evrovan.speech.utils.AppSPUtils;
import com.evrovan.speech.utils.AppUtil;
import com.evrovan.speech.utils.CommonUtil;
import com.evrovan.speech.utils.Resizer4ShortArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagicVoiceEngine implements AppUtil.MessageReceiver {


    /**
     * Receives the result of requestToneData: code 0 with a List of Tone on success, or a non-zero
     * code with a message string.
     */
    public interface RequestToneCallback {
        public void callback(int code, Object result);
    }

    private static final String TAG = MagicVoiceEngine.class.getSimpleName();
    public static final String SDK_TAG = "sogou-com";
    /**
     * Passed to the detector as "asr.vad.bos" in initVadEngine, as a float.
     */
    private static final float BOS = 300;
    /**
     * bos, eos, maxSpeechTime and maxAudioLength are written only by the private setters and read
     * only by toString.
     */
    private int bos = 3;
    private int eos = 3;
    private int maxSpeechTime = 30;
    private int maxAudioLength = 60;
    /**
     * Static, so the last Context given to init is shared by every use of the singleton, including
     * createResFile's rebuilding of the temp directory.
     */
    private static Context context;
    private static File TEMP_MAGIC_VOICE_DIR;
    private static final int VOICE_2_VAD_MSG_WHAT = 1024;
    private VadHandler vadHandler;
    /**
     * Chunk size, in shorts, that the VAD detector expects. It is read from the detector in
     * initVadEngine and sizes both vad_resizer and the padded tail package.
     */
    private int vadValidDataLength = 0;
    private SpeexEncoder speexEncoder;

    /**
     * Static cache filled by requestToneData and handed out as-is by getTones.
     */
    private static List<Tone> tones = new ArrayList<>();

    private List<MagicVoiceEngineCallback> cbs = new ArrayList<>();
    private boolean autoPlay = false;
    private boolean isNeedVad = true;
    private String languageCode = "zh-cmn-Hans-CN";
    private String speaker = "input_zhengping_dashu";
    /**
     * Chooses the suffix of the generated result file: .pcm for PCM and .mp3 for anything else.
     */
    private VoiceType responseVoiceType = VoiceType.PCM;
    private String res_voice_path = null;
    private String source_voice_path = null;
    private String uuid;
    private String token;
    private volatile boolean compress = true;
    /**
     * Set when the recorder or sender reports an error. From then on onCaptureVoice drops every
     * frame until startMagicVoiceEngine clears it.
     */
    private volatile boolean isInnerStop = false;
    /**
     * Becomes true when the detector reports speech start. It switches both onCaptureVoice and
     * VadHandler from the detection phase to the streaming phase.
     */
    private volatile boolean isFoundedValidVoice = false;
    private AppAudioRecorder appAudioRecorder;
    private Resizer4ShortArray vad_resizer;
    private Resizer4ShortArray speex_resizer;
    private float volume = 1;
    private float pitch = 1;
    private MagicVoiceEngineCallback appCallback;
    /**
     * Created at startMagicVoiceEngine when VAD is off, or at speech start when VAD is on. Before
     * that it is null, so the send paths that check it simply drop audio.
     */
    private volatile MagicVoiceSender sender;
    /**
     * Samples per read: 2560 / 2 = 1280 shorts, which is 2560 bytes at 16 bits. It is also the
     * Speex frame size used by speex_resizer and by tail padding.
     */
    private int buffer_size = 2560 / 2;     //16bit读取，所以/2
    /**
     * INIT means idle or waiting for the recorder to start. STARTED is set only by
     * startMagicVoiceEngine. Error, completion, stop and cancel all return it to INIT.
     */
    private volatile State state = State.INIT;
    private String asrRes;
    private String request_id;
    private FileOutputStream response_voice_output_stream;
    /**
     * Bytes of raw PCM passed to sendVoice in this session. It is reset in startMagicVoiceEngine
     * and checked against the 1920000-byte cap.
     */
    private long curLength = 0;
    /**
     * isOuterStop and isOuterCancel record a stop() or cancel() that arrives while still in INIT.
     * onStarted then tears the recorder down instead of starting the session.
     */
    private volatile boolean isOuterStop = false;
    private volatile boolean isOuterCancel = false;
    private String appid;
    private HandlerThread handlerThread;

    static {
        try {
            // Inserts a Conscrypt security provider at position 1, so it is preferred for TLS and
            // crypto lookups. Any failure is only printed, so class loading never fails here.
            Security.insertProviderAt(Conscrypt.newProvider("GmsCore_OpenSSL"), 1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private IVadDetector vadDetector;
    private VadControllerThread vadControllerThread;

    private MagicVoiceEngine() {
    }

    /**
     * Must run before a session. It stores the Context, starts AppUtil, ensures the temp directory
     * exists, and creates the VAD handler thread.
     */
    public synchronized void init(Context ctx) {
        MagicVoiceEngine.context = ctx;
        AppUtil.getInstance().init(ctx);
        makeTempDirs(ctx);
        initVadThread();
    }

    /**
     * Returns the engine to INIT and clears per-session values. It sets speaker to null and leaves
     * languageCode, responseVoiceType, uuid, appCallback and the server settings as they were. The
     * Speex encoder is destroyed, so the next compressed session creates a fresh one.
     */
    public synchronized MagicVoiceEngine reset() {
        // Recreates the VAD thread only if destroy() quit it or it died.
        initVadThread();
        state = State.INIT;
        asrRes = null;
        appid = null;
        token = null;
        request_id = null;
        speaker = null;
        res_voice_path = null;
        source_voice_path = null;
        isNeedVad = true;
        compress = true;
        autoPlay = false;
        isInnerStop = false;
        isFoundedValidVoice = false;
        isOuterCancel = false;
        isOuterStop = false;
        volume = 1;
        pitch = 1;
        if (speexEncoder != null) {
            speexEncoder.destroy();
            speexEncoder = null;
        }
        return this;
    }

    /**
     * Only acts in INIT, so a second start during a session is ignored. The real session setup
     * waits for the recorder's onStarted callback.
     */
    public synchronized void start() {

        Log.i("start-xxx", toString());
        if (state == State.INIT) {

            if (appCallback == null) {
                throw new RuntimeException("appCallback == null");
            }


            // A non-empty source_voice_path is handed to the recorder as its audio source.
            // onCompleted also uses that path to decide whether to keep the sender.
            appAudioRecorder = new AppAudioRecorder(
                    source_voice_path, buffer_size, audioReceiver);
            appAudioRecorder.start();
        }

    }

    /**
     * Needs appCallback to be set, because it is called unconditionally. In INIT it only raises
     * isOuterStop for onStarted to act on. Otherwise it stops the recorder and returns to INIT,
     * leaving the sender and result file for the normal completion path.
     */
    public synchronized void stop() {
        appCallback.anyThing(0, "stop ...");
        if (state == State.INIT) {
            isOuterStop = true;
        } else {
            if (appAudioRecorder != null) {
                appAudioRecorder.stop();
                appAudioRecorder = null;
            }

            state = State.INIT;

            LogUtil.i(TAG, "stop length: " + curLength);
        }

    }

    /**
     * Like stop, but it also shuts the sender down, closes the result stream and deletes the
     * partial result file, so no onFinish output is left on disk.
     */
    public synchronized void cancel() {
        appCallback.anyThing(0, "cancel ...");
        if (state == State.INIT) {
            isOuterCancel = true;
        } else {
            if (appAudioRecorder != null) {
                appAudioRecorder.cancel();
                appAudioRecorder = null;
            }

            state = State.INIT;

            if (sender != null) {
                sender.shutdown();
            }

            if(response_voice_output_stream != null) {
                try {
                    response_voice_output_stream.close();
                    response_voice_output_stream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(!TextUtils.isEmpty(res_voice_path)) {
                File file = new File(res_voice_path);
                if(file.exists()){
                    file.delete();
                }
            }


        }
    }

    /**
     * Recorder events drive the session: onStarted begins it, onCaptureVoice routes each frame,
     * and a negative pkgId marks the final package.
     */
    private AppAudioRecorder.AudioReceiverCallback audioReceiver = new AppAudioRecorder.AudioReceiverCallback() {
        @Override
        public void onRecorderError(int errorCode, final String errorMsg) {
            // Marks an inner stop so late frames are dropped, reports the error, then releases the
            // output stream and the sender.
            LogUtil.i("AudioReceiverCallback", "MagicVoiceEngine#onRecorderError: " + errorMsg);
            isInnerStop = true;
            state = State.INIT;
            if (appCallback != null) {
                appCallback.onError(errorCode, errorMsg);
            }
            if (response_voice_output_stream != null) {
                try {
                    response_voice_output_stream.close();
                    response_voice_output_stream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (sender != null) {
                sender.shutdown();
                sender = null;
            }
        }

        @Override
        public void onStarted() {
            // A stop or cancel that came before the recorder was ready wins here: the recorder is
            // cancelled and no session is set up.
            if (isOuterCancel || isOuterStop) {
                state = State.INIT;
                if (appAudioRecorder != null) {
                    appAudioRecorder.cancel();
                    appAudioRecorder = null;
                }

                if (sender != null) {
                    sender.shutdown();
                    sender = null;
                }
            } else {
                startMagicVoiceEngine();
            }
        }

        @Override
        public void onCaptureVoice(short[] voices, int pkgId) {
            LogUtil.i("AudioReceiverCallback", "MagicVoiceEngine#onCaptureVoice pkgId: " + pkgId);
            if (isInnerStop) {
                return;
            }

            if (appCallback != null) {
                appCallback.onCaptureVoice(voices, pkgId);
            }

            // VAD path. Frames go through vadHandler so detection and sending run on the handler
            // thread, in arrival order.
            if (isNeedVad && (vadHandler != null)) {
                if (!isFoundedValidVoice) {
                    // Before speech is found, raw frames are repacked into
                    // vadValidDataLength-sized packages, because the detector expects fixed
                    // chunks.
                    List<Resizer4ShortArray.PackageELF> elfs = vad_resizer.resize(voices);
                    if (elfs != null && elfs.size() > 0) {
                        for (Resizer4ShortArray.PackageELF elf : elfs) {
                            Message message = Message.obtain(vadHandler, VOICE_2_VAD_MSG_WHAT);
                            message.obj = elf.packageData;
                            message.arg1 = elf.packageId;
                            vadHandler.sendMessage(message);
                        }
                    }

                    // On the final frame the resizer's leftover is copied into a zero-filled array
                    // of exactly vadValidDataLength. It is posted with the negated package id, so
                    // VadHandler sees a negative id and ends the detection phase.
                    if (pkgId < 0) {
                        Resizer4ShortArray.PackageELF elf = vad_resizer.getTailPackageELF();
                        short[] temp = new short[vadValidDataLength];
                        Message message = Message.obtain(vadHandler, VOICE_2_VAD_MSG_WHAT);
                        message.obj = temp;
                        message.arg1 = -vad_resizer.packageId;
                        if (elf != null && elf.packageData.length != 0) {
                            System.arraycopy(elf.packageData, 0, temp, 0, elf.packageData.length);
                        }
                        vadHandler.sendMessage(message);
                    }
                } else {
                    // After speech start, frames pass through unchanged with their own ids, and
                    // VadHandler sends them on.
                    Message message = Message.obtain(vadHandler, VOICE_2_VAD_MSG_WHAT);
                    message.obj = voices;
                    message.arg1 = pkgId;
                    vadHandler.sendMessage(message);
                }
            } else {
                // No-VAD path. Frames are only sent when a sender exists. A negative id triggers
                // the final flush and complete().
                if (sender != null) {
                    if (pkgId >= 0) {
                        sendVoice(voices);
                    } else {
                        if (compress) {
                            byte[] vs = null;
                            Resizer4ShortArray.PackageELF tail = speex_resizer.getTailPackageELF();
                            if (tail != null && tail.packageData != null && tail.packageData.length != 0) {
                                // The Speex tail is padded up to one frame. For example, a
                                // 700-sample remainder is copied into a 1280-sample zero-filled
                                // array, while a remainder that is an exact multiple of 1280 is
                                // encoded as it is.
                                if (tail.packageData.length % buffer_size == 0) {
                                    vs = speexEncoder.encode(tail.packageData);
                                } else {
                                    short[] temp = new short[buffer_size];
                                    System.arraycopy(tail.packageData, 0, temp, 0, tail.packageData.length);
                                    vs = speexEncoder.encode(temp);
                                }
                            }
                            if (vs != null) {
                                sender.sendVoice(vs);
                            }
                        }
                        sender.complete();
                    }
                }
            }
        }

        @Override
        public void onExternalVoiceEnd() {
            if (appCallback != null) {
                appCallback.onExternalVoiceEnd();
            }

        }
    };


    /**
     * Detector events. Speech start creates the sender with the current settings, and later valid
     * chunks are streamed.
     */
    private VadDetectorCallback vadDetectorCallback = new VadDetectorCallback() {
        @Override
        public void onCallback(int code, String msg, Object extra) {
            LogUtil.i("VadDetectorCallback", "vadDetectorCallback errorCode: " + code + " errorMsg: " + msg);
            if (code == VadTip.MSG_SPEECH_START.code) {
                isFoundedValidVoice = true;

                sender = new MagicVoiceSender(
                        sendMagicVoiceCallback,
                        languageCode,
                        speaker,
                        responseVoiceType,
                        request_id, compress, volume, pitch, token, appid, uuid);

                LogUtil.toast("vad 探测到有效声音");
            } else {
                LogUtil.toast(msg);
            }

        }

        @Override
        public void onVadProcessed(boolean isValid, short[] voice, int sn, long start, long end, Object extra) {
            LogUtil.i("VadDetectorCallback", "onVadProcessed: " + isValid);
            // Chunks are forwarded only after speech start, and only when the detector marks them
            // valid.
            if (isFoundedValidVoice && isValid) {
                sendVoice(voice);
            }
        }

    };

    private MagicVoiceSender.SendMagicVoiceCallback sendMagicVoiceCallback = new MagicVoiceSender.SendMagicVoiceCallback() {

        // Each response chunk is appended to the result file. asrRes keeps the last non-empty
        // text, which onCompleted reports.
        @Override
        public void onResponse(byte[] voice, String asrRes) {
            LogUtil.i("SendMagicVoiceCallback", "SendMagicVoiceCallback#onResponse asrRes: " + asrRes);
            if (!TextUtils.isEmpty(asrRes)) {
                MagicVoiceEngine.this.asrRes = asrRes;
            }
            if (response_voice_output_stream != null && voice != null) {
                try {
                    response_voice_output_stream.write(voice, 0, voice.length);
                    response_voice_output_stream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    state = State.INIT;
                    if (appCallback != null) {
                        appCallback.onError(-66603, "IO error " + e.getMessage());
                    }
                    try {
                        response_voice_output_stream.close();
                        response_voice_output_stream = null;
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                    if (sender != null) {
                        sender.shutdown();
                        sender = null;
                    }
                }
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            LogUtil.i("SendMagicVoiceCallback", "SendMagicVoiceCallback#onError: " + errorMsg);
            // Stops the recorder and sets isInnerStop, so frames still arriving are discarded
            // rather than sent to a failed sender.
            isInnerStop = true;
            state = State.INIT;
            if (appAudioRecorder != null) {
                appAudioRecorder.stop();
                appAudioRecorder = null;
            }
            if (appCallback != null) {
                appCallback.onError(errorCode, errorMsg);
            }
            if (response_voice_output_stream != null) {
                try {
                    response_voice_output_stream.close();
                    response_voice_output_stream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCompleted() {
            LogUtil.i("SendMagicVoiceCallback", "SendMagicVoiceCallback#onCompleted res_voice_path: " + res_voice_path);
            // Closes the result file before onFinish, so the reported path points at complete
            // data. A failed close still reports onFinish after the -66603 error.
            state = State.INIT;
            if (response_voice_output_stream != null) {
                try {
                    response_voice_output_stream.close();
                    response_voice_output_stream = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (appCallback != null) {
                        appCallback.onError(-66603, "IO error " + e.getMessage());
                    }
                }
            }
            if (appCallback != null) {
                appCallback.onFinish(res_voice_path, asrRes);
            }
            if (autoPlay) {
                playAudio(res_voice_path);
            }

            // The sender is dropped only when the engine's own recorder was the source. With an
            // external source it stays in place.
            if(TextUtils.isEmpty(source_voice_path)) { //使用Sdk的录音机
                sender = null;
            }

        }
    };

    // Dispatches every event to all registered callbacks
    private MagicVoiceEngineCallback app_cb = new MagicVoiceEngineCallbackWrap() {
        @Override
        public void onCaptureVoice(short[] voice, int pkgId) {
            synchronized (MagicVoiceEngine.this) {
                for (MagicVoiceEngineCallback cb : cbs) {
                    cb.onCaptureVoice(voice, pkgId);
                }
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            synchronized (MagicVoiceEngine.this) {
                for (MagicVoiceEngineCallback cb : cbs) {
                    cb.onError(errorCode, errorMsg);
                }
            }
        }

        @Override
        public void anyThing(int code, String msg) {
            synchronized (MagicVoiceEngine.this) {
                for (MagicVoiceEngineCallback cb : cbs) {
                    cb.anyThing(code, msg);
                }
            }
        }

        @Override
        public void onFinish(String magic_voice_path, String asrRes) {
            synchronized (MagicVoiceEngine.this) {
                for (MagicVoiceEngineCallback cb : cbs) {
                    cb.onFinish(magic_voice_path, asrRes);
                }
            }
        }

        @Override
        public void onExternalVoiceEnd() {
            synchronized (MagicVoiceEngine.this) {
                for (MagicVoiceEngineCallback cb : cbs) {
                    cb.onExternalVoiceEnd();
                }
            }
        }
    };

    /**
     * Runs from onStarted. It opens the result file, prepares the VAD detector and Speex encoder
     * as configured, and then marks STARTED. If the file cannot be created it reports -66908,
     * stops the recorder and stays in INIT.
     */
    private void startMagicVoiceEngine() {
        curLength = 0;
        isInnerStop = false;
        if (!createResFile()) {
            if (appCallback != null) {
                appCallback.onError(-66908,
                        "创建文件失败 ");
                if (appAudioRecorder != null) {
                    appAudioRecorder.stop();
                    appAudioRecorder = null;
                }
            }
        } else {
            LogUtil.i(TAG, toString());

            if(isNeedVad) {
                initVadEngine();
            }

            // A fresh speex_resizer per session drops leftover samples from the previous one. The
            // encoder itself is reused until reset() destroys it.
            if (compress) {
                if (speexEncoder == null) {
                    speexEncoder = new SpeexEncoder();
                }
                speex_resizer = new Resizer4ShortArray(buffer_size);
            }

            // Without VAD the sender exists from the start. With VAD it is created only when the
            // detector reports speech start.
            if (!isNeedVad) {
                sender = new MagicVoiceSender(
                        sendMagicVoiceCallback,
                        languageCode,
                        speaker,
                        responseVoiceType,
                        request_id, compress, volume, pitch, token, appid, uuid);
            }
            state = State.STARTED;
            appCallback.anyThing(0, "start ...");
        }
    }

    /**
     * Stops AppUtil, quits the VAD handler thread and releases the detector. A later init() or
     * reset() creates a new handler thread.
     */
    public synchronized void destroy() {
        AppUtil.getInstance().destroy();
        if (vadControllerThread != null) {
            vadControllerThread.stopVadThread();
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        if (vadDetector != null) {
            vadDetector.release(null);
            vadDetector = null;
        }
    }

    private void initVadThread() {
        // A new thread and handler are created only when none exists or the old one has ended, so
        // repeated calls reuse the live looper.
        if (handlerThread == null || !handlerThread.isAlive()) {

            handlerThread = new HandlerThread(MagicVoiceEngine.class.getName());
            handlerThread.start();
            vadHandler = new MagicVoiceEngine.VadHandler(handlerThread.getLooper());
        }
    }

    /**
     * Synchronized because it is called both from the recorder callback and from the VAD handler
     * thread. It relies on sender being non-null, and on speex_resizer and speexEncoder existing
     * when compress is set.
     */
    private synchronized void sendVoice(short[] voice) {

        // stop once the sent audio would exceed 1920000 bytes
        if (curLength + voice.length * 2 > 1920000L) {
            // For example, with curLength at 1918000 and a 1280-sample frame (2560 bytes), the
            // total would be 1920560 bytes. That is over the cap, so the frame is dropped and the
            // session stops.
            stop();
        } else {
            curLength += voice.length * 2;

            if (compress) {
                // The resizer returns only whole 1280-sample packages and keeps the remainder for
                // the next call or the final tail flush.
                List<Resizer4ShortArray.PackageELF> elfs = speex_resizer.resize(voice);
                if (elfs != null && elfs.size() > 0) {

                    for (Resizer4ShortArray.PackageELF elf : elfs) {
                        byte[] vs = speexEncoder.encode(elf.packageData);
                        if (vs != null) {
                            sender.sendVoice(vs);
                        }
                    }
                }
            } else {
                byte[] vs = CommonUtil.shortToBytes(voice);
                sender.sendVoice(vs);
            }
        }
    }

    /**
     * Runs its own Looper and points vadHandler at it. stopVadThread quits that looper, which ends
     * run() and clears isAlive.
     */
    private class VadControllerThread extends Thread {
        private Looper looper;
        private boolean isAlive = false;

        @Override
        public void run() {
            Looper.prepare();  //为了初始化一个looper对象

            looper = Looper.myLooper();

            vadHandler = new VadHandler(looper);

            isAlive = true;
            Looper.loop(); // loop()循环从消息队列中取消息

            isAlive = false;
        }

        public boolean isVadThreadAlive() {
            return isAlive;
        }

        public void stopVadThread() {
            if (looper != null) {
                looper.quit();
            }
        }
    }

    /**
     * Runs on the VAD thread's looper. During detection it feeds chunks to the detector; after
     * speech start it streams them and finishes the sender on the negative-id package.
     */
    private class VadHandler extends Handler {
        public VadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int pkgId = msg.arg1;

            if (!isFoundedValidVoice) {
                ////////////////////////////////vad phase//////////////////////
                if (pkgId >= 0) {//不是结尾包，否则不去探测了
                    if (vadDetector != null) {
                        vadDetector.detect((short[]) msg.obj, msg.arg1, null);
                    }
                } else {//结尾包，断路但不传给后台直接报错
                    // The final package arrived before any speech was detected. The session ends
                    // with -66906 without contacting the server, because no sender was ever
                    // created.
                    if (appCallback != null) {
                        appCallback.onError(-66906,
                                "一直未检测到有效声音 ");
                    }
                    state = State.INIT;
                    if (appAudioRecorder != null) {
                        appAudioRecorder.stop();
                        appAudioRecorder = null;
                    }
                    if (response_voice_output_stream != null) {
                        try {
                            response_voice_output_stream.close();
                            response_voice_output_stream = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                /////////////////////////////////////////////////////////////
            } else {
                if (pkgId < 0) { //音频结束了，跟服务器连接也要结束了
                    if (compress) {
                        Resizer4ShortArray.PackageELF tail = speex_resizer.getTailPackageELF();
                        if (tail != null && tail.packageData != null && tail.packageData.length != 0) {
                            short[] temp = tail.packageData;
                            // Pads a partial Speex tail to one full 1280-sample frame with
                            // trailing zeros, the same rule as the no-VAD path.
                            if (temp.length % buffer_size != 0) {
                                temp = new short[buffer_size];
                                System.arraycopy(tail.packageData, 0, temp, 0, tail.packageData.length);
                            }
                            byte[] vs = speexEncoder.encode(temp);
                            if (vs != null) {
                                sender.sendVoice(vs);
                            }
                        }
                    }
                    sender.complete();
                } else {
                    sendVoice((short[]) msg.obj);
                }
            }

        }


    }

    /**
     * Replaces any previous detector with a new one for each VAD session and registers the
     * engine's callback.
     */
    private void initVadEngine() {

        if (vadDetector != null) {
            vadDetector.release(null);
            vadDetector = null;
        }

        vadDetector = new SogouVadDetector();

        vadDetector.registCallback(vadDetectorCallback);
        vadDetector.setParameter("asr.vad.bos", BOS);//前静音时长


        vadDetector.init(null);


        vadValidDataLength = vadDetector.getValidDataLength();

        // vad_resizer is built only for a positive chunk length. With 0 the previous resizer, if
        // any, is kept.
        if (vadValidDataLength > 0) {
            vad_resizer = new Resizer4ShortArray(vadValidDataLength);
        }
    }


    /**
     * Opens the result stream and returns false instead of throwing on any failure. A
     * caller-supplied path is used as it is; otherwise the name is "<millis>_<request_id>" plus
     * the suffix, and a null request_id becomes the text "null".
     */
    private boolean createResFile() {
        boolean res = true;
        try {
            if (!TextUtils.isEmpty(res_voice_path)) {
                response_voice_output_stream = new FileOutputStream(res_voice_path);
            } else {
                String suffix = ".mp3";
                if (responseVoiceType == VoiceType.PCM) {
                    suffix = ".pcm";
                }
                // The temp directory is rebuilt from the stored Context if it was never made or
                // has since been removed.
                if(TEMP_MAGIC_VOICE_DIR == null || !TEMP_MAGIC_VOICE_DIR.exists()) {
                    makeTempDirs(context);
                }
                res_voice_path = new File(TEMP_MAGIC_VOICE_DIR, System.currentTimeMillis() + "_" + request_id + suffix).getAbsolutePath();
                response_voice_output_stream = new FileOutputStream(res_voice_path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = false;
        }
        return res;
    }

    /**
     * Runs the token fetch on AppUtil's executor, and results come back through the listener.
     */
    public void getToken(
            final Context context, long alive_time, final String appKey,
            final String appId, final String uuid,
            final TokenFetchTask.TokenFetchListener listener) {


        AppUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                new TokenFetchTask(context, alive_time, appKey, appId, uuid, listener).execute(null);
            }
        });


    }

    /**
     * The holder class creates the singleton when getInstance first loads it, with no explicit
     * locking.
     */
    private static class MagicVoiceEngineHolder {
        public static MagicVoiceEngine instance = new MagicVoiceEngine();
    }

    public static MagicVoiceEngine getInstance() {
        return MagicVoiceEngine.MagicVoiceEngineHolder.instance;
    }

    public MagicVoiceEngine setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        return this;
    }

    public MagicVoiceEngine setSpeaker(String speaker) {
        this.speaker = speaker;
        return this;
    }

    public MagicVoiceEngine setResVoicePath(String res_voice_path) {
        this.res_voice_path = res_voice_path;
        return this;
    }

    public MagicVoiceEngine setSourceAudioPath(String source_voice_path) {
        this.source_voice_path = source_voice_path;
        return this;
    }


    public MagicVoiceEngine setUUID(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public MagicVoiceEngine setResponseVoiceType(VoiceType responseVoiceType) {
        this.responseVoiceType = responseVoiceType;
        return this;
    }


    public MagicVoiceEngine setCallback(MagicVoiceEngineCallback callback) {
        this.appCallback = callback;
        return this;
    }

    public MagicVoiceEngine setToken(String token) {
        this.token = token;
        return this;
    }

    public MagicVoiceEngine autoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public MagicVoiceEngine needVad(boolean needVad) {
        this.isNeedVad = needVad;
        return this;
    }

    /**
     * Empty values are ignored, and the URL is stored statically in RequestToneTask.
     */
    public MagicVoiceEngine setToneUrl(String toneUrl) {
        if (!TextUtils.isEmpty(toneUrl)) {
            RequestToneTask.setToneUrl(toneUrl);
        }
        return this;
    }


    /**
     * Writes a static constant, so the change applies to every later request in the process. Empty
     * values are ignored.
     */
    public MagicVoiceEngine setAuthorityServiceIp(String serviceIp) {
        if (!TextUtils.isEmpty(serviceIp)) {
            SogoConstants.URL_CONSTANT.URL_AUTHORITY = serviceIp;
        }

        return this;
    }

    /**
     * Unlike the IP setters, the port is written without any check.
     */
    public MagicVoiceEngine setAuthorityServicePort(int servicePort) {
        SogoConstants.URL_CONSTANT.AUTHORITY_PORT = servicePort;
        return this;
    }


    public MagicVoiceEngine setMVServiceIp(String serviceIp) {
        if (!TextUtils.isEmpty(serviceIp)) {
            SogoConstants.URL_CONSTANT.MV_SERVICE_IP = serviceIp;
        }

        return this;
    }

    public MagicVoiceEngine setRequestId(String request_id) {
        this.request_id = request_id;
        return this;
    }

    public MagicVoiceEngine setMVServicePort(int servicePort) {
        SogoConstants.URL_CONSTANT.MV_SERVICE_PORT = servicePort;
        return this;
    }

    public MagicVoiceEngine enableLog(boolean b) {
        LogUtil.debugable = b;
        return this;
    }

    private MagicVoiceEngine setVadBos(int bos) {
        this.bos = bos;
        return this;
    }

    private MagicVoiceEngine setVadEos(int eos) {
        this.eos = eos;
        return this;
    }

    private MagicVoiceEngine setVadMaxSpeechTime(int maxSpeechTime) {
        this.maxSpeechTime = maxSpeechTime;
        return this;
    }

    private MagicVoiceEngine setVadMaxAudioLength(int maxAudioLength) {
        this.maxAudioLength = maxAudioLength;
        return this;
    }

    public MagicVoiceEngine compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public MagicVoiceEngine setVolume(float volume) {
        this.volume = volume;
        return this;
    }

    public MagicVoiceEngine setPitch(float pitch) {
        this.pitch = pitch;
        return this;
    }

    public MagicVoiceEngine setAppid(String appid) {
        this.appid = appid;
        return this;
    }

    /**
     * Playback is started on AppUtil's executor, so this returns at once.
     */
    public void playAudio(final String videopath) {

        AppUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                APPMediaPlayer.getInstance().play(videopath);
            }
        });
    }
    public void stopPlayer() {
        APPMediaPlayer.getInstance().stop();
    }
    private enum State {INIT, STARTED}

    /**
     * Creates the magicVoices folder under the app's temp directory when it is missing.
     */
    private void makeTempDirs(Context ctx) {
        TEMP_MAGIC_VOICE_DIR = new File(CommonUtil.getTempDirectory(ctx) + File.separator + "magicVoices");
        if (!TEMP_MAGIC_VOICE_DIR.exists()) {
            TEMP_MAGIC_VOICE_DIR.mkdirs();
        }
    }

    /**
     * On success the "data" array replaces the cached tones, taking "id" as tone and "name" as
     * name, and the callback gets a copy. If no tones were parsed, the callback is not called. A
     * JSON error is reported as -1, and a non-zero task code is passed through with its message.
     */
    public void requestToneData(final RequestToneCallback requestToneCallback) {
        LogUtil.i(TAG, "requestToneData ......");
        AppUtil.getInstance().execute(new RequestToneTask(new RequestToneTask.RequestToneCallback() {
            @Override
            public void callback(int errorCode, String errorMsg) {
                LogUtil.i(TAG, "requestToneData errorCode: " + errorCode + " errorMsg: " + errorMsg);
                if (errorCode == 0) {
                    try {
                        JSONObject object = new JSONObject(errorMsg);
                        JSONArray jsonArray = object.optJSONArray("data");
                        if (jsonArray != null) {
                            tones.clear();
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject temp = jsonArray.optJSONObject(i);
                                if (temp != null) {
                                    Tone tone = new Tone();
                                    tone.tone = temp.optString("id");
                                    tone.name = temp.optString("name");
                                    tones.add(tone);
                                }
                            }
                        }

                        if (requestToneCallback != null && tones.size() > 0) {
                            List<Tone> temp = new ArrayList<>();
                            temp.addAll(tones);
                            requestToneCallback.callback(0, temp);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (requestToneCallback != null) {
                            requestToneCallback.callback(-1, e.getMessage());
                        }
                    }
                } else {
                    if (requestToneCallback != null) {
                        requestToneCallback.callback(errorCode, errorMsg);
                    }
                }

            }
        }));
    }


    /**
     * Runs on the executor. The first run only records the time. Later runs delete every file in
     * the temp directory when at least 30 * 60 * 1000 = 1800000 ms (30 minutes) have passed, and
     * then record the time again.
     */
    private void clearCacheFiles() {
        AppUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long lastTime = (Long) AppSPUtils.get("last_clear_time_key", 0L);
                if (lastTime == 0) {//一次都没有执行过
                    AppSPUtils.save("last_clear_time_key", System.currentTimeMillis());
                } else {
                    long curTime = System.currentTimeMillis();
                    if (curTime - lastTime >= 30 * 60 * 1000) {

                        File[] files = TEMP_MAGIC_VOICE_DIR.listFiles();
                        if (files != null && files.length > 0) {
                            for (File f : files) {
                                f.delete();
                            }

                        }
                    }

                    AppSPUtils.save("last_clear_time_key", System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * Sets up a session fed by offerVoice and complete instead of the recorder. A new request id
     * also serves as the uuid, and the appid is read from the app's manifest metadata. It throws
     * if the result file cannot be created.
     */
    private void startWithOuterVoice() {
        request_id = CommonUtil.getUUID();
        if (!createResFile()) {
            throw new RuntimeException("make file error");
        }

        appid = CommonUtils.getApplicationMetaData(context, "com.evrovan.speech.common-appID");
        sender = new MagicVoiceSender(
                sendMagicVoiceCallback,
                languageCode,
                speaker,
                responseVoiceType,
                request_id, compress, volume, pitch, token, appid, request_id);
    }

    /**
     * offerVoice and complete do nothing until a sender exists. Bytes are passed on without Speex
     * encoding or length checks.
     */
    private void offerVoice(@NonNull byte[] voice) {
        if (sender != null) {
            sender.sendVoice(voice);
        }
    }

    private void complete() {
        if (sender != null) {
            sender.complete();
        }
    }

    /**
     * Returns the shared static list itself, which the next successful requestToneData clears and
     * refills.
     */
    public List<Tone> getTones() {
        return tones;
    }

    @Override
    public void onReceivedMsg(Message msg) {
        // Message 1011 from AppUtil ends the session through stop().
        if (msg.what == 1011) {
            LogUtil.i(TAG, "onReceivedMsg MAX_TIME_MSG");
            LogUtil.i("cccczzzz", "onReceivedMsg stop");
            stop();
        }
    }

    /**
     * The token is masked as "***" when set, so logging the engine state does not print it.
     */
    @Override
    public String toString() {
        return "MagicVoiceEngine{" +
                "bos=" + bos +
                ", eos=" + eos +
                ", maxSpeechTime=" + maxSpeechTime +
                ", maxAudioLength=" + maxAudioLength +
                ", autoPlay=" + autoPlay +
                ", isNeedVad=" + isNeedVad +
                ", languageCode='" + languageCode + '\'' +
                ", speaker='" + speaker + '\'' +
                ", responseVoiceType=" + responseVoiceType +
                ", res_voice_path='" + res_voice_path + '\'' +
                ", source_voice_path='" + source_voice_path + '\'' +
                ", uuid='" + uuid + '\'' +
                ", token='" + (token == null ? null : "***") + '\'' +
                ", compress=" + compress +
                ", isInnerStop=" + isInnerStop +
                ", request_id='" + request_id + '\'' +
                ", volume=" + volume +
                ", pitch=" + pitch +
                ", state=" + state +
                ", appid='" + appid + '\'' +
                '}';
    }
}
