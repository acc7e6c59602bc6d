/*
 * Wraps one Linphone Core for the app's VoIP calling. start() builds the core from
 * preference-supplied config, drives it by posting iterate() to the main handler every 80 ms, and
 * registers one SIP account whose server details come from stored server-description preferences.
 * A core listener declines incoming calls during a cellular call, schedules auto-answer, defers
 * remote video upgrades, and on registration failure records the message in a persisted list and
 * retries after one second. A phone-state listener sets the cellular-call flag, which pauses or
 * resumes SIP calls, and the proximity sensor holds a screen-off wake lock during calls. Callers
 * reach the instance through the static get(); destroy() cancels scheduled work, unregisters
 * listeners and stops the core.
 */
package com.evrovan.xiaop_android.voip.linphone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.data.encryption.md5.MD5Helper;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.event.RegistrationStateChangeEvent;
import com.evrovan.xiaop_android.voip.linphone.bean.FfsServerDescBean;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.linphone.core.AccountCreator;
import org.linphone.core.AccountCreatorListenerStub;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.FriendList;
import org.linphone.core.PayloadType;
import org.linphone.core.PresenceActivity;
import org.linphone.core.PresenceBasicStatus;
import org.linphone.core.PresenceModel;
import org.linphone.core.ProxyConfig;
import org.linphone.core.Reason;
import org.linphone.core.RegistrationState;
import org.linphone.core.TransportType;
import org.linphone.core.VersionUpdateCheckResult;
import org.linphone.core.tools.H264Helper;
import org.linphone.core.tools.Log;

/**
 * Implements SensorEventListener so the manager itself can be registered for proximity events by
 * enableProximitySensing; onSensorChanged then acquires or releases the screen-off wake lock.
 */
public class LinphoneManager implements SensorEventListener {

    /**
     * Null until start() succeeds, and null again after destroyManager or a failed start, so most
     * methods check it before touching the core.
     */
    private Core core;

    private final String basePath;
    private final String callLogDatabaseFile;
    private final String friendsDatabaseFile;

    private final String ringSoundFile;
    private final String userCertsPath;
    private AndroidAudioManager audioManager;
    private CallManager callManager;


    /**
     * Handle of the repeating task that drives core.iterate(); it is cancelled both when start
     * fails and in destroyManager.
     */
    private ScheduledFuture iterateFuture;

    /**
     * Written by the phone-state listener: true while a cellular call rings or is off hook.
     * Incoming SIP calls that arrive while it is true are declined as busy.
     */
    private boolean isCallGsmON;
    private boolean hasLastCallSasBeenRejected;
    /**
     * Pending auto-answer task for the latest incoming call; destroyManager cancels it so no
     * accept runs after teardown.
     */
    private ScheduledFuture autoAnswerFuture;

    private final PowerManager powerManager;

    /**
     * Screen-off wake lock created in configureCore; it is acquired when the sensor reports near,
     * released when it reports far, and released when sensing is turned off.
     */
    private PowerManager.WakeLock proximityWakelock;

    /**
     * Keeps the sensor listener from being registered or unregistered twice.
     */
    private boolean isProximitySensingEnabled;

    private final SensorManager sensorManager;

    private final Sensor proximity;

    private final ConnectivityManager connectivityManager;

    private final TelephonyManager telephonyManager;

    private final PhoneStateListener phoneStateListener;

    private Runnable registrationRun;
    private CoreListenerStub coreListener;
    private AccountCreatorListenerStub accountCreatorListener;
    private AccountCreator accountCreator;

    /**
     * Set by destroy(); from then on get() throws instead of returning the torn-down manager.
     */
    private boolean isExited = false;

    /**
     * Server description behind the current account. updateAccount compares freshly read
     * preferences against it to decide whether to rebuild; it stays null until resetUserAccount
     * creates an account.
     */
    private FfsServerDescBean ffsServerDescBean;

    /**
     * Registration failures counted since the last success or the last reset on the fourth
     * failure.
     */
    private int registrationFailNum;
    /**
     * Uptime in ms of the last success or counter reset; a reset needs more than 10 s to have
     * passed since this time.
     */
    private long lastRegistrationFailNoteTime;

    /**
     * Periodic registration refresh. It only runs while an account built by resetUserAccount
     * exists.
     */
    private ScheduledFuture registerRefreshFuture;

    /**
     * Newest-first history of registration failure messages, at most 20. It is persisted as JSON
     * under the ffsRegisterFailMsg key and restored in the constructor.
     */
    private List<String> registerFailMsg = new LinkedList<>();

    /**
     * Restores the failure history, derives file paths under the app's files directory, starts
     * listening to phone state, and prepares the core and account-creator listeners. The core
     * itself is only created later, by start().
     */
    protected LinphoneManager() {
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // Gson returns null for a missing stored value, so the list is only appended when
        // something was restored.
        List<String> list = new Gson().fromJson(KeyValuePair.getPreferString("ffsRegisterFailMsg", null), type);
        if (list != null && list.size() != 0) {
            registerFailMsg.addAll(list);
        }
        basePath = AppEnvVars.appContext.getFilesDir().getAbsolutePath();
        callLogDatabaseFile = basePath + "/linphone-log-history.db";
        friendsDatabaseFile = basePath + "/linphone-friends.db";

        // Ring file that enableDeviceRingtone(false) hands to the core.
        ringSoundFile = basePath + "/share/sounds/linphone/rings/notes_of_the_optimistic.mkv";

        userCertsPath = basePath + "/user-certs";

        powerManager = (PowerManager) AppEnvVars.appContext.getSystemService(Context.POWER_SERVICE);

        connectivityManager = (ConnectivityManager) AppEnvVars.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        sensorManager = (SensorManager) AppEnvVars.appContext.getSystemService(Context.SENSOR_SERVICE);
        // Null on devices without a proximity sensor.
        proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        telephonyManager = (TelephonyManager) AppEnvVars.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener =
                new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        // Any active cellular state pauses SIP calls through setCallGsmON, and the
                        // idle state resumes them.
                        switch (state) {
                            case TelephonyManager.CALL_STATE_IDLE:
                                Log.i("[LinphoneManager] Phone state is idle");
                                setCallGsmON(false);
                                break;
                            case TelephonyManager.CALL_STATE_RINGING:
                                Log.i("[LinphoneManager] Phone state is ringing");
                                setCallGsmON(true);
                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                Log.i("[LinphoneManager] Phone state is off hook");
                                setCallGsmON(true);
                                break;
                        }
                    }
                };

        Log.i("[LinphoneManager] Registering phone state listener");
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        hasLastCallSasBeenRejected = false;

        callManager = new CallManager();

        // A failure here is only logged; the path is still handed to the core in configureCore.
        if (!FileUtils.forceCreateFile(userCertsPath, false)) {
            Log.e("[LinphoneManager] " + userCertsPath + " can't be created.");
        }

        // Retries the registration of the default proxy config
        registrationRun =
                () -> {
                    // Only refreshes when a core and a default proxy config both exist, so a retry
                    // posted after the account was cleared does nothing.
                    Core core = getCore();
                    ProxyConfig config = core == null ? null : core.getDefaultProxyConfig();
                    if (config != null) {
                        config.refreshRegister();
                    }
                };

        coreListener =
                new CoreListenerStub() {
                    @Override
                    @SuppressLint("Wakelock")
                    public void onCallStateChanged(
                            final Core cc, final Call call, final Call.State state, final String message) {
                        Log.i("[LinphoneManager] onCallStateChanged state=" + state + ",message=" + message);

                        // An incoming call replacing another one is left alone
                        if (state == Call.State.IncomingReceived
                                && !call.equals(cc.getCurrentCall())
                                && call.getReplacedCall() != null) {
                            return;
                        }

                        // The core checked here is the manager's field, not the callback's cc
                        // parameter. While a cellular call is active, incoming SIP calls are
                        // declined with Busy instead of ringing.
                        if ((state == Call.State.IncomingReceived || state == Call.State.IncomingEarlyMedia)
                                && isCallGsmON()) {
                            if (core != null) {
                                call.decline(Reason.Busy);
                            }
                        } else if (state == Call.State.IncomingReceived
                                && getPrefs().isAutoAnswerEnabled()
                                && !isCallGsmON()) {
                            // The delay is the auto-answer preference in milliseconds. For
                            // example, 3000 accepts the call three seconds after it arrives,
                            // provided it is still ringing then.
                            autoAnswerFuture =
                                    AppEnvVars.SCHEDULED_EXECUTOR.schedule(
                                            () -> {
                                                // The call may have ended during the auto-answer
                                                // delay, so its state is checked again on the main
                                                // thread before accepting.
                                                AppEnvVars.HANDLER.post(
                                                        () -> {
                                                            if (core != null
                                                                    && core.getCallsNb() > 0
                                                                    && (call.getState() == Call.State.IncomingReceived
                                                                    || call.getState() == Call.State.IncomingEarlyMedia)) {
                                                                callManager.acceptCall(call);
                                                                audioManager.routeAudioToEarPiece(false);
                                                            }
                                                        });
                                            },
                                            getPrefs().getAutoAnswerTime(),
                                            TimeUnit.MILLISECONDS);
                        } else if (state == Call.State.End || state == Call.State.Error) {
                            // Proximity sensing stays on until the last call is gone, so ending
                            // one of two calls keeps it active.
                            if (core != null && core.getCallsNb() == 0) {
                                enableProximitySensing(false);
                            }
                        } else if (state == Call.State.UpdatedByRemote) {
                            // A remote request to add video is deferred, leaving the call without
                            // video until the app answers it, only when local video is off, the
                            // preference does not auto-accept and no conference exists. In every
                            // other case the core handles the update itself.
                            boolean remoteVideo = call.getRemoteParams().videoEnabled();
                            boolean localVideo = call.getCurrentParams().videoEnabled();
                            boolean autoAcceptCameraPolicy =
                                    getPrefs().shouldAutomaticallyAcceptVideoRequests();
                            if (remoteVideo
                                    && !localVideo
                                    && !autoAcceptCameraPolicy
                                    && core != null
                                    && core.getConference() == null) {
                                call.deferUpdate();
                            }
                        }
                    }

                    @Override
                    public void onRegistrationStateChanged(
                            Core lc, ProxyConfig cfg, RegistrationState state, String message) {
                        Log.i("[LinphoneManager] onRegistrationStateChanged state=" + state + ",message=" + message);
                        if (state == RegistrationState.Failed) {
                            registrationFailNum++;
                            // On the fourth failure, and only if more than 10 s have passed since
                            // the last success or reset, the counter and timestamp reset. E.g.
                            // after a success at uptime 5 s, failures at 30, 31, 32 and 33 s reset
                            // at 33 s; four more failures before 43 s keep counting past four.
                            if (registrationFailNum >= 4
                                    && SystemClock.uptimeMillis() - lastRegistrationFailNoteTime > 10000L) {
                                if (!AppEnvVars.isBackground) {
                                }
                                registrationFailNum = 0;
                                lastRegistrationFailNoteTime = SystemClock.uptimeMillis();
                            }
                            // Keeps at most 20 failure messages, newest first
                            int size = registerFailMsg.size();
                            // Dropping the oldest entry before inserting at the head keeps the
                            // list at 20: with 20 entries the last one is removed and the new
                            // message becomes entry 0.
                            if (size >= 20) {
                                registerFailMsg.remove(size - 1);
                            }
                            // Each entry holds the calibrated time to the millisecond, the current
                            // domain in parentheses and the core's message.
                            registerFailMsg.add(
                                    0,
                                    TimeFormatUtils.formatTime(
                                                    "yyyy-MM-dd HH:mm:ss SSS", AppEnvVars.getCalibrationTime())
                                            + "("
                                            + VoipVars.domain
                                            + "):"
                                            + message);
                            // The whole list is rewritten on every failure so that the next
                            // instance's constructor can restore it.
                            KeyValuePair.setPreferValue("ffsRegisterFailMsg", new Gson().toJson(registerFailMsg));
                        } else if (state == RegistrationState.Ok) {
                            registrationFailNum = 0;
                            lastRegistrationFailNoteTime = SystemClock.uptimeMillis();
                        }
                        // Any state other than Ok, including progress states, marks registration
                        // as not OK for the rest of the app.
                        VoipVars.isRegistrationOK = state == RegistrationState.Ok;
                        if (state == RegistrationState.Failed) {
                            // Removing before posting keeps at most one retry pending, so a burst
                            // of failures leads to a single refresh 1 s after the last of them.
                            AppEnvVars.HANDLER.removeCallbacks(registrationRun);
                            AppEnvVars.HANDLER.postDelayed(registrationRun, 1000L);
                        }
                        // The event carries no data; subscribers read the outcome from
                        // VoipVars.isRegistrationOK.
                        EventBus.getDefault().post(new RegistrationStateChangeEvent());
                    }

                    @Override
                    public void onVersionUpdateCheckResultReceived(
                            Core cc, VersionUpdateCheckResult result, String version, String url) {
                        Log.i("[LinphoneManager] onVersionUpdateCheckResultReceived result=" + result);
                    }

                    @Override
                    public void onFriendListCreated(Core cc, FriendList list) {}

                    @Override
                    public void onFriendListRemoved(Core cc, FriendList list) {}
                };

        accountCreatorListener =
                new AccountCreatorListenerStub() {
                    @Override
                    public void onIsAccountExist(
                            AccountCreator creator, AccountCreator.Status status, String resp) {
                        Log.i("[LinphoneManager] onIsAccountExist status =" + status);
                        // An existing account triggers a linked-account check, whose result is
                        // only logged in onIsAccountLinked.
                        if (status.equals(AccountCreator.Status.AccountExist)) {
                            creator.isAccountLinked();
                        }
                    }

                    @Override
                    public void onLinkAccount(
                            AccountCreator creator, AccountCreator.Status status, String resp) {
                        Log.i("[LinphoneManager] onLinkAccount status =" + status);
                    }

                    @Override
                    public void onIsAccountLinked(
                            AccountCreator creator, AccountCreator.Status status, String resp) {
                        Log.i("[LinphoneManager] onIsAccountLinked status =" + status);
                    }
                };
    }

    /**
     * Throws rather than returning null, so use outside the manager's lifetime fails fast. The
     * static accessors below all go through this method.
     */
    public static synchronized LinphoneManager get() {
        LinphoneManager linphoneManager = LinphoneContext.getLinphoneManager();
        if (linphoneManager == null) {
            throw new RuntimeException("[LinphoneManager] Linphone Manager should be created before accessed");
        }
        if (linphoneManager.isExited) {
            throw new RuntimeException(
                    "[LinphoneManager] Linphone Manager was already destroyed. "
                            + "Better use getCore and check returned value");
        }
        return linphoneManager;
    }

    /**
     * Null until configureCore has run inside start().
     */
    public static synchronized AndroidAudioManager getAudioManager() {
        return get().audioManager;
    }

    public static synchronized CallManager getCallManager() {
        return get().callManager;
    }

    /**
     * Returns null while the Linphone context is not ready or before start() has created a core,
     * so callers can skip work instead of catching exceptions.
     */
    public static synchronized Core getCore() {
        return LinphoneContext.isReady() && !get().isExited ? get().core : null;
    }

    private LinphonePreferences getPrefs() {
        return LinphoneContext.getLinphonePreferences();
    }

    /**
     * A second call while a core exists does nothing. Listeners are added before core.start(), and
     * configureCore, the payload settings and the timeouts follow it. On any exception each step
     * taken so far is undone and core returns to null, so a later call can try again.
     */
    public synchronized void start(final CoreListener listener) {
        if (core == null) {
            try {
                core =
                        Factory.instance()
                                .createCore(
                                        getPrefs().getLinphoneDefaultConfig(),
                                        getPrefs().getLinphoneFactoryConfig(),
                                        AppEnvVars.appContext);
                // Added before core.start(), so the caller's listener also receives the callbacks
                // raised while the core starts.
                if (listener != null) {
                    core.addListener(listener);
                }
                core.addListener(coreListener);
                core.start();

                // Iterates the core on the main thread every 80 ms
                iterateFuture =
                        AppEnvVars.SCHEDULED_EXECUTOR.scheduleWithFixedDelay(
                                () -> AppEnvVars.HANDLER.post(
                                        () -> {
                                            if (core != null) {
                                                core.iterate();
                                            }
                                        }),
                                0,
                                80,
                                TimeUnit.MILLISECONDS);
                configureCore();

                initPayloadTypes();
                // No RTP for 60 s ends the call, and an unanswered incoming call times out after
                // 60 s.
                core.setNortpTimeout(60);

                core.setIncTimeout(60);
                core.setInCallTimeout(0);

                boolean isEchoCancellationEnabled = getPrefs().echoCancellationEnabled();

                Log.i(
                        "[LinphoneManager]"
                                + " sipTimeout="
                                + core.getSipTransportTimeout()
                                + ",noRtpTimeout="
                                + core.getNortpTimeout()
                                + ",delayedTimeout="
                                + core.getDelayedTimeout()
                                + ",incTimeout="
                                + core.getIncTimeout()
                                + ",inCallTimeout="
                                + core.getInCallTimeout()
                                + ",isEchoCancellationEnabled="
                                + isEchoCancellationEnabled);
            } catch (Exception e) {
                Log.e(e, "[LinphoneManager] Cannot start linphone");
                // Iteration stops first so no tick reaches the half-built core. The refresh task
                // that resetUserAccount may already have started is cancelled, and then the
                // listeners are detached and the core is stopped.
                if (iterateFuture != null) {
                    iterateFuture.cancel(false);
                    iterateFuture = null;
                }
                stopRegisterRefresh();
                if (core != null) {
                    Core failedCore = core;
                    core = null;
                    // The creator was made from the failed core, so it is dropped and
                    // getAccountCreator builds a fresh one for the next core.
                    accountCreator = null;
                    failedCore.removeListener(coreListener);
                    if (listener != null) {
                        failedCore.removeListener(listener);
                    }
                    failedCore.stop();
                }
            }
            // The H264 mode is only set on a core that started successfully.
            if (core != null) {
                H264Helper.setH264Mode(H264Helper.MODE_AUTO, core);
            }
        }
    }

    /**
     * Runs inside start() right after the core is created. audioManager and proximityWakelock are
     * created here, so anything that uses them needs this method to have run.
     */
    private synchronized void configureCore() {
        Log.i("[LinphoneManager] Configuring Core");

        audioManager = new AndroidAudioManager();

        core.setZrtpSecretsFile(basePath + "/zrtp_secrets");
        core.setCallLogsDatabasePath(callLogDatabaseFile);
        core.setFriendsDatabasePath(friendsDatabaseFile);
        core.setUserCertificatesPath(userCertsPath);

        // The processor count is only logged; nothing here applies it to the core.
        int availableCores = Runtime.getRuntime().availableProcessors();
        Log.w(
                "[LinphoneManager] MediaStreamer : "
                        + availableCores
                        + " cores detected and configured");
        core.migrateLogsFromRcToDb();

        // Builds the SIP account, or re-reports the existing one, once the storage paths are set.
        resetUserAccount();

        proximityWakelock =
                powerManager.newWakeLock(
                        PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                        AndroidUtils.getPackageName() + ";manager_proximity_sensor");

        // getCore() is non-null here only if the Linphone context is already ready; otherwise
        // camera selection is skipped.
        resetCameraFromPreferences();

        isCallGsmON = false;

        Log.i("[LinphoneManager] Core configured");
    }

    /**
     * Logs every text, audio and video codec with its enabled flag and clock rate, and turns iLBC
     * on when the core left it off; all other codecs keep their configured state.
     */
    private void initPayloadTypes() {
        PayloadType[] textPayloadTypes = core == null ? null : core.getTextPayloadTypes();
        if (textPayloadTypes != null) {
            for (PayloadType textPayloadType : textPayloadTypes) {
                String textType = textPayloadType.getMimeType();
                Log.i(
                        "[LinphoneManager]"
                                + " initPayloadTypes"
                                + " textType="
                                + textType
                                + ",isEnable="
                                + textPayloadType.enabled()
                                + ",rate="
                                + textPayloadType.getClockRate());
            }
        }

        PayloadType[] audioPayloadTypes = core == null ? null : core.getAudioPayloadTypes();
        if (audioPayloadTypes != null) {
            for (PayloadType audioPayloadType : audioPayloadTypes) {
                String audioType = audioPayloadType.getMimeType();
                Log.i(
                        "[LinphoneManager]"
                                + " initPayloadTypes"
                                + " audioType="
                                + audioType
                                + ",isEnable="
                                + audioPayloadType.enabled()
                                + ",rate="
                                + audioPayloadType.getClockRate());
                // The name match ignores case, so a mime type of ilbc also counts.
                if ("iLBC".equalsIgnoreCase(audioType) && !audioPayloadType.enabled()) {
                    audioPayloadType.enable(true);
                }
            }
        }

        PayloadType[] videoPayloadTypes = core == null ? null : core.getVideoPayloadTypes();
        if (videoPayloadTypes != null) {
            for (PayloadType videoPayloadType : videoPayloadTypes) {
                String videoType = videoPayloadType.getMimeType();
                Log.i(
                        "[LinphoneManager]"
                                + " initPayloadTypes"
                                + " videoType="
                                + videoType
                                + ",isEnable="
                                + videoPayloadType.enabled()
                                + ",rate="
                                + videoPayloadType.getClockRate());
            }
        }
    }

    /**
     * Clears existing proxy configs and the refresh task first. If the core still reports a
     * default proxy, its state is replayed through coreListener; otherwise a new account is built
     * from stored server preferences.
     */
    protected synchronized void resetUserAccount() {
        if (core != null) {
            clearUserAccount();
            final ProxyConfig proxyConfig = core.getDefaultProxyConfig();
            Log.i(
                    "[LinphoneManager]" + " resetUserAccount" + " proxyConfig=" + proxyConfig);

            AccountCreator accountCreator = getAccountCreator();
            if (proxyConfig == null) {
                // With no registration number available nothing is created, leaving the core with
                // no account and no refresh task.
                VoipVars.checkAndUpdateRegistrationNum();
                if (!TextUtils.isEmpty(VoipVars.nowRegistrationNum)) {
                    // Built from the bean's defaults when nothing else is stored, and kept in the
                    // field so updateAccount can later detect a change.
                    ffsServerDescBean =
                            XiaopSharedPreferencesHelper.getEditFfsServerDesc(
                                    XiaopSharedPreferencesHelper.getFfsServerDesc(
                                            new FfsServerDescBean().setDefaultValue()));

                    // The user agent carries an MD5 digest of the registration number, a fixed
                    // token and the server key, so the same three inputs always give the same
                    // value.
                    String xiaoq =
                            MD5Helper.getMD5(
                                    VoipVars.nowRegistrationNum
                                            + ":2020040242:"
                                            + ffsServerDescBean.key);
                    core.setUserAgent("xiaop", "2020040242 xiaoq/" + xiaoq);

                    // Host and port joined with a colon, e.g. host h and port 5060 give h:5060.
                    // This value also appears in every recorded failure message.
                    VoipVars.domain = ffsServerDescBean.host + ":" + ffsServerDescBean.port;

                    accountCreator.setUsername(VoipVars.nowRegistrationNum);
                    accountCreator.setDomain(VoipVars.domain);
                    accountCreator.setPassword(ffsServerDescBean.pwd);
                    accountCreator.setDisplayName(GlobalVars.user.getRealName());
                    // Registration runs over TCP with the registration number as username and the
                    // server's password.
                    accountCreator.setTransport(TransportType.Tcp);
                    ProxyConfig accountCreatorProxyConfig = accountCreator.createProxyConfig();

                    int expireSeconds = accountCreatorProxyConfig.getExpires();
                    Log.i(
                            "[LinphoneManager]"
                                    + " resetUserAccount"
                                    + " expireSeconds="
                                    + expireSeconds);
                    // The expiry is forced to 60 s whatever the creator produced; the 55 s refresh
                    // below renews the registration before it runs out.
                    accountCreatorProxyConfig.setExpires(60);

                    core.setDefaultProxyConfig(accountCreatorProxyConfig);
                    startRegisterRefresh();
                }
            } else {
                // Replaying the current state with a null message keeps VoipVars and EventBus
                // subscribers in step. A Failed state replayed this way also schedules a retry and
                // is recorded in the history with the text null.
                coreListener.onRegistrationStateChanged(
                        core, proxyConfig, proxyConfig.getState(), null);
                String address = proxyConfig.getContact();
                String domain = proxyConfig.getDomain();
                String server = proxyConfig.getServerAddr();
                Log.i(
                        "[LinphoneManager]"
                                + " resetUserAccount"
                                + " address="
                                + address
                                + ",domain="
                                + domain
                                + ",server="
                                + server);
            }
        }
    }

    protected synchronized void clearUserAccount() {
        if (core != null) {
            core.clearProxyConfig();
            stopRegisterRefresh();
        }
    }

    /**
     * Cancels without interrupting a refresh that is already running, and leaves the field null
     * whether or not one was scheduled.
     */
    private void stopRegisterRefresh() {
        if (registerRefreshFuture != null) {
            registerRefreshFuture.cancel(false);
        }
        registerRefreshFuture = null;
    }

    /**
     * Stopping any previous task first keeps at most one running. The first refresh fires 55 s
     * after scheduling and then every 55 s, within the 60 s expiry, on the main thread.
     */
    private void startRegisterRefresh() {
        stopRegisterRefresh();
        registerRefreshFuture =
                AppEnvVars.SCHEDULED_EXECUTOR.scheduleWithFixedDelay(
                        () -> AppEnvVars.HANDLER.post(LinphoneManager.this::refreshRegisters),
                        55,
                        55,
                        TimeUnit.SECONDS);
    }

    /**
     * Rebuilds the account only when one was built before and the freshly read description differs
     * by equals; while ffsServerDescBean is still null nothing happens.
     */
    protected synchronized void updateAccount() {
        if (core != null) {
            FfsServerDescBean newFfsServerDescBean =
                    XiaopSharedPreferencesHelper.getEditFfsServerDesc(
                            XiaopSharedPreferencesHelper.getFfsServerDesc(
                                    new FfsServerDescBean().setDefaultValue()));
            if (ffsServerDescBean != null && !ffsServerDescBean.equals(newFfsServerDescBean)) {
                resetUserAccount();
            }
        }
    }

    /**
     * Calls are ended before the accounts are removed.
     */
    protected synchronized void logout() {
        if (core != null) {
            getCallManager().terminateCurrentCallOrConferenceOrAll();
            clearUserAccount();
        }
    }

    protected synchronized void refreshRegisters() {
        if (core != null) {
            core.refreshRegisters();
        }
    }

    /**
     * With the front-camera preference set, the first device whose name contains Front wins.
     * Otherwise, or when none matches, the first listed device is used, and that is null when the
     * list is empty.
     */
    public void resetCameraFromPreferences() {
        Core core = getCore();
        if (core == null) {
            return;
        }
        boolean useFrontCam = getPrefs().useFrontCam();
        String firstDevice = null;
        for (String camera : core.getVideoDevicesList()) {
            if (firstDevice == null) {
                firstDevice = camera;
            }
            if (useFrontCam && camera.contains("Front")) {
                Log.i("[LinphoneManager] Found front facing camera: " + camera);
                core.setVideoDevice(camera);
                return;
            }
        }
        Log.i("[LinphoneManager] Using first camera available: " + firstDevice);
        core.setVideoDevice(firstDevice);
    }

    /**
     * Created lazily from the XML-RPC URL preference and reused afterwards. It is made from the
     * current core, so it needs start() to have created one.
     */
    public synchronized AccountCreator getAccountCreator() {
        if (accountCreator == null) {
            Log.w("[LinphoneManager] Account creator shouldn't be null !");
            accountCreator = core.createAccountCreator(getPrefs().getXmlrpcUrl());
            accountCreator.setListener(accountCreatorListener);
        }
        return accountCreator;
    }

    /**
     * True only when a core, a presence model and an activity on that model all exist.
     */
    private boolean isPresenceModelActivitySet() {
        return core != null
                && core.getPresenceModel() != null
                && core.getPresenceModel().getActivity() != null;
    }

    /**
     * Installs a fresh model with an open basic status, replacing any previous activity.
     */
    public void changeStatusToOnline() {
        if (core != null) {
            PresenceModel model = core.createPresenceModel();
            model.setBasicStatus(PresenceBasicStatus.Open);
            core.setPresenceModel(model);
        }
    }

    /**
     * Changes the type of the existing activity in place when it differs, or installs a new model
     * carrying that activity when none is set. An activity that is already OnThePhone is left as
     * it is.
     */
    public void changeStatusToOnThePhone() {
        if (core != null) {
            if (isPresenceModelActivitySet()
                    && core.getPresenceModel().getActivity().getType()
                    != PresenceActivity.Type.OnThePhone) {
                core.getPresenceModel().getActivity().setType(PresenceActivity.Type.OnThePhone);
            } else if (!isPresenceModelActivitySet()) {
                PresenceModel model =
                        core.createPresenceModelWithActivity(PresenceActivity.Type.OnThePhone, null);
                core.setPresenceModel(model);
            }
        }
    }

    /**
     * Reuses the current model and only closes its basic status, so any activity stays attached.
     */
    private void changeStatusToOffline() {
        if (core != null) {
            PresenceModel model = core.getPresenceModel();
            model.setBasicStatus(PresenceBasicStatus.Closed);
            core.setPresenceModel(model);
        }
    }

    /**
     * Needs a started core; stop and start reuse the same Core and its listeners.
     */
    public void restartCore() {
        Log.w("[LinphoneManager] Restarting Core");
        core.stop();
        core.start();
    }

    /**
     * isExited is set after teardown, so get() still works inside destroyManager and throws from
     * then on.
     */
    public synchronized void destroy() {
        destroyManager();
        isExited = true;
    }

    /**
     * Offline presence is published while the core still runs. The phone listener is then
     * unregistered so cellular changes no longer touch calls, the call and audio managers are
     * released, every scheduled or posted task is cancelled, and finally the core is stopped.
     */
    private synchronized void destroyManager() {
        Log.w("[LinphoneManager] Destroying Manager");
        changeStatusToOffline();
        {
            if (telephonyManager != null) {
                Log.i(
                        "[LinphoneManager] Unregistering phone state listener");
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        if (callManager != null) {
            callManager.destroy();
        }

        if (audioManager != null) {
            audioManager.destroy();
        }
        if (iterateFuture != null) {
            iterateFuture.cancel(false);
        }
        if (autoAnswerFuture != null) {
            autoAnswerFuture.cancel(false);
        }
        stopRegisterRefresh();
        AppEnvVars.HANDLER.removeCallbacks(registrationRun);
        if (core != null) {
            destroyCore();
            core = null;
        }
    }

    private void destroyCore() {
        Log.w("[LinphoneManager] Destroying Core");
        if (getPrefs().isPushNotificationEnabled()) {
            Log.w("[LinphoneManager]"
                    + " Setting network reachability to False"
                    + " to prevent unregister and allow incoming push notifications");
            core.setNetworkReachable(false);
        }
        core.stop();
        // The listener is removed only after stop, so callbacks raised while stopping still reach
        // coreListener.
        core.removeListener(coreListener);
    }

    /**
     * Each direction acts only on a change of isProximitySensingEnabled. Turning sensing off also
     * releases the wake lock, so the screen does not stay off after the call.
     */
    public void enableProximitySensing(boolean enable) {
        if (enable) {
            if (!isProximitySensingEnabled) {
                sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
                isProximitySensingEnabled = true;
            }
        } else {
            if (isProximitySensingEnabled) {
                sensorManager.unregisterListener(this);
                isProximitySensingEnabled = false;

                // Release proximity wake lock if it was enabled during the call
                if (proximityWakelock.isHeld()) {
                    proximityWakelock.release();
                }
            }
        }
    }

    /**
     * Near means a reading below the threshold: 4.001 cm normally, or the sensor's maximum range
     * when that is 4.001 or less. E.g. a binary sensor with range 1 reports 0 as near and 1 as
     * far; a 5 cm sensor reporting 4.0 is near and 5.0 is far.
     */
    private boolean isProximitySensorNearby(final SensorEvent event) {
        boolean isProximitySensorNearby = true;

        float threshold = 4.001f; // <= 4 cm is near (this is a 2dp precision on proximity data)
        final float distanceInCm = event.values[0];
        final float maxDistance = event.sensor.getMaximumRange();
        Log.d(
                "[LinphoneManager]"
                        + " Proximity sensor report ["
                        + distanceInCm
                        + "] , for max range ["
                        + maxDistance
                        + "]");

        if (maxDistance <= threshold) {
            // Case binary 0/1 and short sensors
            threshold = maxDistance;
        }

        if (distanceInCm < threshold) {
            isProximitySensorNearby = true;
        } else {
            isProximitySensorNearby = false;
        }

        return isProximitySensorNearby;
    }

    /**
     * true clears the ring file so the core uses no bundled ring, and false sets the bundled ring
     * file. Both need a started core.
     */
    public void enableDeviceRingtone(boolean use) {
        if (use) {
            core.setRing(null);
        } else {
            core.setRing(ringSoundFile);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events with a zero timestamp are ignored.
        if (event.timestamp == 0) {
            return;
        }

        if (isProximitySensorNearby(event)) {
            if (!proximityWakelock.isHeld()) {
                proximityWakelock.acquire();
            }
        } else {
            if (proximityWakelock.isHeld()) {
                proximityWakelock.release();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public boolean isCallGsmON() {
        return isCallGsmON;
    }

    /**
     * Runs from the phone-state listener. With no core only the flag changes. Setting it pauses
     * every SIP call; clearing it resumes each call in Pausing or Paused, including one that was
     * paused for some other reason.
     */
    public void setCallGsmON(boolean isCallGsmON) {
        this.isCallGsmON = isCallGsmON;
        if (core != null) {
            if (isCallGsmON) {
                core.pauseAllCalls();
            } else {
                Call[] calls = core.getCalls();
                if (calls == null || calls.length == 0) {
                    return;
                }
                for (Call call : calls) {
                    Call.State state = call.getState();
                    if (Call.State.Pausing == state || Call.State.Paused == state) {
                        call.resume();
                    }
                }
            }
        }
    }
}
