/*
 * Central singleton for VoIP calls: it fetches the server configuration with the device
 * identifiers, resolves the VoIP host to an IP address, stores it as the user's PhoneConfig and
 * registers the SIP broadcast receiver. Call-state, network and background events reach it through
 * EventBus once start() has registered it, and they drive the ringtone, vibration, toasts,
 * notifications and the call-wait page. The shared fields voipCallBean, recordState and
 * isDisconnect carry the current call between the event handlers and the accept and reject
 * methods. stop() and logout() undo start() and updateConfig().
 */
package com.evrovan.xiaop_android.business.voip.manager;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.media.AudioPlayUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.plus.device.UuidHelper;
import com.evrovan.plus.device.UuidInfo;
import com.evrovan.plus.util.DeviceHelper;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.event.BackgroundEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.PhoneConfig;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.business.voip.activity.CallActivity;
import com.evrovan.xiaop_android.business.voip.activity.CallWaitActivity;
import com.evrovan.xiaop_android.business.voip.model.PhoneConfigManager;
import com.evrovan.xiaop_android.business.voip.model.bean.VoipBean;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mqtt.event.NetworkStatusMessage;
import com.evrovan.xiaop_android.notify.NotificationUtils;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.linphone.LinphoneContext;
import com.evrovan.xiaop_android.voip.linphone.bean.FfsServerDescBean;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.obvelia.media.WebrtcLauncher;
import org.obvelia.sipua.Receiver;
import org.obvelia.sipua.Settings;
import org.obvelia.sipua.StateChangeEvent;
import org.obvelia.sipua.VoipCallBean;
import org.obvelia.sipua.phone.Call;
import org.dratevan.net.IpAddress;

import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 信令模块管理类
 */
public class VoipManager {

    private static final String TAG = "VoipManager";

    private static VoipManager instance;

    /**
     * Call info keyed by uuid; only setContactInfo and getContactInfo touch it.
     */
    private HashMap<String, VoipCallBean> contactInfo = new HashMap<>();
    /**
     * Starts true, becomes false on DIALING or INCOMING and is recomputed on DISCONNECTED; the
     * network-loss handler returns early while it is true, so no poor-network toast is shown
     * outside a call.
     */
    public boolean isDisconnect = true;                 // 是否已断开通话
    /**
     * Set on ACTIVE, DIALING and INCOMING and never cleared in this class, so after a call ends it
     * still holds the last call.
     */
    public VoipCallBean voipCallBean;                  // 当前通话信息
    /**
     * 0 means no call, 1 ringing or dialing, 2 connected; handleDisconnectAction uses it to choose
     * the end-of-call toast, then resets it to 0.
     */
    private int recordState = 0;
    public boolean isOutPhone;
    public String contactName;
    /**
     * Read and reset to false by handleDisconnectAction at the end of each disconnect that is
     * shown to the user.
     */
    public boolean isRejectBySelf = false;   // 是否是主动挂断（用于区分主动挂断和被动挂断的提示文案）
    public String lastCallUID;
    /**
     * Created and registered in updateConfig, unregistered in stop.
     */
    private Receiver m_receiver;

    /**
     * The first network-available message only clears this flag, so the config refresh starts with
     * the second one.
     */
    private boolean isFirstNetworkChanged = true;        // 是否为首次网络变化
    /**
     * At most one delayed poor-network toast is pending; it is cancelled and cleared when the
     * network comes back.
     */
    private ScheduledFuture networkNoteFuture;
    private ScheduledFuture onUpdateScheduleFuture; // 延迟刷新配置，合并短时间内的多次网络变化

    public Call.State state;
    /**
     * Uses elapsedRealtime, which is monotonic and unaffected by wall-clock changes, so durations
     * derived from it stay valid.
     */
    public long lastActiveTime;

    /**
     * Kept in a field so the same Runnable can be removed from the handler before it is posted
     * again.
     */
    private Runnable checkRun = () -> checkAudioMode();

    /**
     * Last uuid sent to the server, compared in doUUidUpdate to skip repeated fetches for the same
     * id.
     */
    private String reportUuid = null;
    private Timer onUpdateTimer = new Timer();

    /**
     * 构造方法
     */
    private VoipManager() {
        // Kills calls left over from an earlier run, using the stored last call time, and restores
        // the audio mode, all before any uuid listener is added.
        checkAndKillAllCall(false);
        checkAudioMode();
        UuidHelper.getInstance().addUpdateListener(uuidInfo -> doUUidUpdate(uuidInfo));
    }

    /**
     * Double-checked locking, so only the first caller runs the constructor.
     */
    public static VoipManager getInstance() {
        if (instance == null) {
            synchronized (VoipManager.class) {
                if (instance == null) instance = new VoipManager();
            }
        }
        return instance;
    }

    /**
     * Runs only when the flag saved on DIALING or INCOMING is set and no call screen is in front.
     * It restores normal audio mode with the speaker on, then clears the flag, so it acts at most
     * once per call even when the mode was already normal.
     */
    private void checkAudioMode() {
        Activity activity = AppEnvVars.getCurrentActivity();
        boolean isAudioModeCheck = XiaopSharedPreferencesHelper.getVoipAudioModeCheck(false);
        Log.d(TAG, "checkAudioMode curActivity=" + activity + ",isAudioModeCheck=" + isAudioModeCheck);
        if (!(activity instanceof CallWaitActivity) && !(activity instanceof CallActivity)//电话界面所在的activity
                && isAudioModeCheck) {
            AudioManager am = (AudioManager) AppEnvVars.appContext.getSystemService(Context.AUDIO_SERVICE);
            int mode = am.getMode();
            Log.d(TAG, "checkAudioMode mode=" + mode + ",mode=" + (mode == AudioManager.MODE_NORMAL));
            if (mode != AudioManager.MODE_NORMAL) {
                am.setMode(AudioManager.MODE_NORMAL);
                am.stopBluetoothSco();
                am.setBluetoothScoOn(false);
                am.setSpeakerphoneOn(true);
            }
            XiaopSharedPreferencesHelper.saveVoipAudioModeCheck(false);
        }
    }

    /**
     * 判断是否存在有效通话，主动杀掉
     *
     * @param isForceAll 是否强制全部挂断
     */
    public void checkAndKillAllCall(boolean isForceAll) {
        User user = User.getSingleUserByUid(GlobalVars.uid());
        String voipNo = user == null ? null : user.getVoipno();
        Log.d(TAG, "checkAndKillAllCall isForceAll=" + isForceAll + ",voipNo=" + voipNo);
        // Without a VoIP number there is no account whose calls could be killed.
        if (TextUtils.isEmpty(voipNo)) return;
        long lastCallTime = XiaopSharedPreferencesHelper.getLastVoipCallTime(0);
        // A forced kill passes Long.MAX_VALUE as the kill time; otherwise the stored last call
        // time is used. That time is 0 after a clean disconnect, so with isForceAll false and
        // lastCallTime 0 no request is sent.
        long voipKillTime = isForceAll ? Long.MAX_VALUE : lastCallTime;
        Log.d(TAG, "checkAndKillAllCall voipKillTime=" + voipKillTime + ",lastCallTime=" + lastCallTime);
        if (voipKillTime > 0) {
            // On success the stored call time and the call notification are cleared. There is no
            // observeOn, so both callbacks run on the io thread.
            XiaopServiceWrapper.getDefault().killVoipCall(true, voipNo, voipKillTime, "android")
                    .subscribeOn(Schedulers.io()).subscribe(result -> {
                XiaopSharedPreferencesHelper.saveLastVoipCallTime(0);
                NotificationUtils.cancelVoicePhoneNotify();
                Log.d(TAG, "checkAndKillAllCall voipKillTime=" + voipKillTime + ",result=" + result);
            }, e -> {
                Log.d(TAG, "checkAndKillAllCall voipKillTime=" + voipKillTime + ",e=" + e);
                SogouPlus.onException(e);
            });
        }
    }

    //-------------------------------------------------------- 电话回调处理 -----------------------------------------------------------
    public void start() {
        // The isRegistered check prevents a second registration when start() is called again. The
        // config helper and the server fetch need a logged-in uid.
        try {
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
            if (!UuidHelper.getInstance().isInited()) UuidHelper.getInstance().init(XiaopApp.getInstance().getApplication());
            if (!GlobalVars.isEmptyUid()) {
                final PhoneConfigManager phoneConfigManager = new PhoneConfigManager(GlobalVars.uid());
                Settings.setConfigHelper(phoneConfigManager);
                checkLoginVoipServerUrl();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    public void stop() {
        try {
            // Unregistering first means the DISCONNECTED event posted by disConnectCall below does
            // not reach stateChanged, so the ringtone is stopped directly on the next line.
            if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
            disConnectCall(true);
            stopRingtone();
            synchronized (this) {
                if (m_receiver != null) {
                    AppEnvVars.appContext.unregisterReceiver(m_receiver);        // 取消广播接收
                    m_receiver = null;
                }
            }
            // After the receiver, the SIP engine and the WebRTC launcher are unregistered, and
            // checkAudioMode then restores the audio route.
            Receiver.engine(AppEnvVars.appContext).unregister();
            WebrtcLauncher.getInstance(AppEnvVars.appContext).unRegister();
            checkAudioMode();
        } catch (Throwable e) {
            SogouPlus.onException(e);
        }
    }


    /**
     * 发送挂断电话的事件
     */
    public void disConnectCall(boolean isForce) {
        // A non-empty voipuuid marks an incoming call, which is rejected by dialing a "reject-"
        // address built from that uuid; an outgoing call uses rejectcall(). Nothing happens unless
        // a current call exists and its state is alive.
        try {
            if (null != voipCallBean) {
                String voipUuid = voipCallBean.getVoipuuid();
                boolean isIncoming = !TextUtils.isEmpty(voipUuid);
                Call.State state = Receiver.ccCall.getState();
                Log.d(TAG, "disConnectCall isIncoming=" + isIncoming + ",voipUuid=" + voipUuid + ",state=" + state);
                if (state != null && state.isAlive()) {
                    if (isIncoming)
                        Receiver.engine(AppEnvVars.appContext).call("reject-" + voipUuid, isForce);
                    else Receiver.engine(AppEnvVars.appContext).rejectcall();
                    // Posts DISCONNECTED itself so the subscribers update the UI without waiting
                    // for the engine's own callback.
                    EventBus.getDefault().post(new StateChangeEvent(Call.State.DISCONNECTED, voipCallBean));
                }
            }
        } catch (Throwable e) {
            SogouPlus.onException(e);
        }
    }


    /**
     * 登出，清空voip的连接信息
     */
    public void logout() {
        try {
            // Without a uid there is nothing stored to remove, so stop() is skipped as well.
            if (!GlobalVars.isEmptyUid()) {
                stop();
                PhoneConfig.removePhoneConfigByUid(GlobalVars.uid());
                XiaopSharedPreferencesHelper.removeVoipInfo();
            }
        } catch (Throwable e) {
            SogouPlus.onException(e);
        }
    }


    public void acceptCall() {
        // Same incoming or outgoing split as disConnectCall, and likewise it does nothing without
        // a live current call.
        try {
            if (null != voipCallBean) {
                String voipUuid = voipCallBean.getVoipuuid();
                boolean isIncoming = !TextUtils.isEmpty(voipUuid);
                Call.State state = Receiver.ccCall.getState();
                if (state != null && state.isAlive()) {
                    // Both paths stop the ringtone here. The incoming path answers by dialing an
                    // "answer-" address built from the same uuid.
                    getInstance().stopRingtone();
                    if (isIncoming) {
                        Receiver.engine(AppEnvVars.appContext).call("answer-" + voipCallBean.getVoipuuid(), true);
                    } else
                        Receiver.engine(AppEnvVars.appContext).answercall();
                }
            }

        } catch (Throwable e) {
            SogouPlus.onException(e);
        }
    }


    //-------------------------------------------------------- 电话回调处理结束 ------------------------------------------------------------


    //-------------------------------------------------------- 信令数据处理 -----------------------------------------------------------


    /**
     * 通过域名获取IP
     */
    private Observable<VoipBean> getAddressByName(VoipBean voipBean) {
        // Resolves voiphost and writes the resulting address string back into the same bean, so
        // the caller's object is changed, then emits it once and completes. Any failure, including
        // a null bean, is passed to onError.
        return Observable.fromEmitter(emitter -> {
            try {
                final String host_ipaddr = IpAddress.getByName(voipBean.getVoiphost()).toString();
                voipBean.setVoiphost(host_ipaddr);
                emitter.onNext(voipBean);
                emitter.onCompleted();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }, Emitter.BackpressureMode.LATEST);

    }


    /**
     * 数据类型转换，写入通话配置并注册广播接收
     */
    public void updateConfig(VoipBean voipBean) {
        // Updates the user's PhoneConfig, or creates it, with the resolved host as both server and
        // DNS and UDP as the fixed protocol, then registers the broadcast receiver.
        try {
            PhoneConfig phoneConfig;
            PhoneConfig config = PhoneConfig.getPhoneConfigByUid(GlobalVars.uid());
            if (null != config) {
                config.setServer(voipBean.getVoiphost());
                config.setDns(voipBean.getVoiphost());
                config.setUsername(voipBean.getVoipno());
                // parseInt throws on a non-numeric port such as "" or "5o60"; the catch below
                // reports it, and the receiver is then not registered on this pass.
                config.setPort(Integer.parseInt(voipBean.getVoipport()));
                config.setProtocol("udp");
                config.setPassword(voipBean.getVoippwd());
                PhoneConfig.addOrUpdatePhoneConfig(config);
            } else {
                phoneConfig = new PhoneConfig();
                phoneConfig.setUid(GlobalVars.uid());
                phoneConfig.setServer(voipBean.getVoiphost());
                phoneConfig.setDns(voipBean.getVoiphost());
                phoneConfig.setUsername(voipBean.getVoipno());
                phoneConfig.setPort(Integer.parseInt(voipBean.getVoipport()));
                phoneConfig.setProtocol("udp");
                phoneConfig.setPassword(voipBean.getVoippwd());
                PhoneConfig.addOrUpdatePhoneConfig(phoneConfig);
            }

            // Set only when empty, so a context assigned earlier is kept.
            if (Receiver.mContext == null) {
                Receiver.mContext = AppEnvVars.appContext;
            }
            IntentFilter intentfilter = new IntentFilter();
            // Both branches register the receiver with the same empty filter; they differ only in
            // whether the receiver is created first.
            if (m_receiver == null) {
                m_receiver = new Receiver();
                AppEnvVars.appContext.registerReceiver(m_receiver, intentfilter);        // 增加一个广播接收
            } else {
                AppEnvVars.appContext.registerReceiver(m_receiver, intentfilter);
            }


        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    public Observable<Boolean> refreshDNS() {
        VoipBean voipBean = XiaopSharedPreferencesHelper.getVoipInfo(null);
        return getAddressByName(voipBean).subscribeOn(Schedulers.io()).flatMap(voipBean1 -> {
            Observable<Boolean> observable;
            PhoneConfig config = PhoneConfig.getPhoneConfigByUid(GlobalVars.uid());
            if (config.getServer().equals(voipBean1.getVoiphost())) {
                observable = Observable.just(false);
            } else {
                updateConfig(voipBean1);
                observable = Observable.just(true);
            }
            return observable;
        });
    }


    //-------------------------------------------------------- 信令数据处理结束 ------------------------------------------------------------


    //-------------------------------------------------------- uuid 数据处理 -----------------------------------------------------------

    private void doUUidUpdate(UuidInfo uuidInfo) {
        // Only a non-empty uuid that differs from reportUuid triggers a new server fetch.
        Log.d("UuidHelper", "onUpdate,uuidInfo" + uuidInfo + ",reportUuid=" + reportUuid);
        if (null != uuidInfo && !TextUtils.isEmpty(uuidInfo.uuid) && !TextUtils.equals(uuidInfo.uuid, reportUuid)) {
            checkLoginVoipServerUrl();
        }
    }

    /**
     * 获取服务器配置并保存到本地
     */
    private void checkLoginVoipServerUrl() {
        VoipBean voipBean2 = XiaopSharedPreferencesHelper.getVoipInfo(null);
        FfsServerDescBean ffsServerDescBean = XiaopSharedPreferencesHelper.getFfsServerDesc(null);
        UuidInfo uuidInfo = UuidHelper.getInstance().getUuidInfo();
        // Empty strings are sent when no uuid info is available.
        String uuid = "", randId = "", oaid = "", imei = "", descs = "";
        if (null != uuidInfo) {
            uuid = uuidInfo.uuid;
            reportUuid = uuid;
            descs = new Gson().toJson(DeviceHelper.getInfo(AppEnvVars.appContext));
            // Exactly one of imei, oaid and randId receives srcUUid, chosen by uuidType 0, 1 or
            // any other value.
            if (uuidInfo.uuidType == 0) {//有IMEI
                imei = uuidInfo.srcUUid;
            } else if (uuidInfo.uuidType == 1) {  //有oaid
                oaid = uuidInfo.srcUUid;
            } else {
                randId = uuidInfo.srcUUid;
            }
        }
        Log.d(TAG, "checkLoginVoipServerUrl ffsServerDescBean=" + ffsServerDescBean + ",voipInfo=" + voipBean2 + ",uuidInfo=" + uuidInfo);
        // With nothing cached, the call setup waits for the server reply. With both beans cached,
        // updateVoipInfo applies the cached values at once and the reply only refreshes the stored
        // values; the account is updated, but the host is not resolved again until updateVoipInfo
        // runs next time.
        if (null == voipBean2 || null == ffsServerDescBean) {
            XiaopServiceWrapper.getDefault().xiaopConfig(uuid, randId, oaid, imei, descs).compose(XiaopServiceWrapper.transformWithoutError()).observeOn(Schedulers.io()).flatMap(voipContainer -> {
                Observable<Boolean> observable;
                if (null == voipContainer) {
                    Log.e(TAG, "checkLoginVoipServerUrl voipInfo null");
                    observable = Observable.just(false);
                } else {
                    XiaopSharedPreferencesHelper.saveWalletUrl(voipContainer.getWallet());
                    XiaopSharedPreferencesHelper.saveMallUrl(voipContainer.getXpmall());
                    XiaopSharedPreferencesHelper.saveTaxilUrl(voipContainer.getXptaxi());
                    XiaopSharedPreferencesHelper.saveEnvUrl(voipContainer.getXpenv());
                    XiaopSharedPreferencesHelper.saveWCUrl(voipContainer.getXpwc());
                    XiaopSharedPreferencesHelper.saveMeetingUrl(voipContainer.getMeeting());
                    XiaopSharedPreferencesHelper.saveServciceCenterUrl(voipContainer.getServicecenter());
                    XiaopSharedPreferencesHelper.saveVpnServerUrl(voipContainer.getVpnserver());
                    XiaopSharedPreferencesHelper.savePreformat(voipContainer.getPreformat());
                    XiaopSharedPreferencesHelper.saveSmartAirUrl(voipContainer.getSmartair());
                    // The bean is saved before updateVoipInfo is called, because updateVoipInfo
                    // reads it back from preferences.
                    XiaopSharedPreferencesHelper.saveVoipInfo(voipContainer.voip);
                    XiaopSharedPreferencesHelper.saveFfsServerDesc(new FfsServerDescBean().copy(voipContainer));
                    updateVoipInfo();
                    LinphoneContext.updateAccount();
                    observable = Observable.just(true);
                }
                return observable;
            }).observeOn(Schedulers.io()).subscribe(isSuccess -> {
                Log.d(TAG, "checkLoginVoipServerUrl isSuccess=" + String.valueOf(isSuccess));
            }, e -> SogouPlus.onException(e));
        } else {
            updateVoipInfo();
            XiaopServiceWrapper.getDefault().xiaopConfig(uuid, randId, oaid, imei, descs).compose(XiaopServiceWrapper.transformWithoutError()).subscribe(voipContainer -> {
                if (null == voipContainer) {
                    Log.e(TAG, "checkLoginVoipServerUrl voipInfo2 null");
                } else {
                    XiaopSharedPreferencesHelper.saveWalletUrl(voipContainer.getWallet());
                    XiaopSharedPreferencesHelper.saveMallUrl(voipContainer.getXpmall());
                    XiaopSharedPreferencesHelper.saveTaxilUrl(voipContainer.getXptaxi());
                    XiaopSharedPreferencesHelper.saveEnvUrl(voipContainer.getXpenv());
                    XiaopSharedPreferencesHelper.saveWCUrl(voipContainer.getXpwc());
                    XiaopSharedPreferencesHelper.saveMeetingUrl(voipContainer.getMeeting());
                    XiaopSharedPreferencesHelper.saveServciceCenterUrl(voipContainer.getServicecenter());
                    XiaopSharedPreferencesHelper.savePreformat(voipContainer.getPreformat());
                    XiaopSharedPreferencesHelper.saveSmartAirUrl(voipContainer.getSmartair());
                    XiaopSharedPreferencesHelper.saveVpnServerUrl(voipContainer.getVpnserver());
                    XiaopSharedPreferencesHelper.saveVoipInfo(voipContainer.voip);
                    XiaopSharedPreferencesHelper.saveFfsServerDesc(new FfsServerDescBean().copy(voipContainer));
                    LinphoneContext.updateAccount();
                }
            }, e -> SogouPlus.onException(e));

        }
    }

    /**
     * 解析本地保存的 voip 域名并更新通话配置
     */
    public void updateVoipInfo() {
        // Reads the saved VoIP info, resolves its host on an io thread and passes the resolved
        // bean to updateConfig; when nothing is saved it only logs.
        VoipBean voipBean = XiaopSharedPreferencesHelper.getVoipInfo(null);
        if (null != voipBean) {
            getAddressByName(voipBean).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(voipBean1 -> updateConfig(voipBean1), e -> SogouPlus.onException(e));
        } else {
            Log.w(TAG, "updateVoipInfo voipInfo null");
        }
    }


    //-------------------------------------------------------- uuid 数据处理结束 -----------------------------------------------------------


    //-------------------------------------------------------- 消息事件处理 -----------------------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void networkStatusHasChanged(NetworkStatusMessage networkStatusMessage) {
        // Network back: the pending poor-network toast is dropped and the config refresh is
        // scheduled. Network lost during a call: a delayed toast is scheduled.
        if (networkStatusMessage.hasNetwork) {
            cancelNetworkNoteFuture();
            if (!isFirstNetworkChanged) {// 非首次网络变化时才刷新配置
                // Each new message cancels the pending refresh and starts a new one, so only the
                // last refresh runs. Example: messages at 0 s, 0.4 s and 0.8 s lead to a single
                // refresh at about 1.8 s.
                if (onUpdateScheduleFuture != null) onUpdateScheduleFuture.cancel(false);
                onUpdateScheduleFuture = AppEnvVars.SCHEDULED_EXECUTOR.schedule(() -> {
                    // If no VoIP info is saved, the lookup fails inside getAddressByName and the
                    // error goes to the exception reporter.
                    final VoipBean voipBean2 = XiaopSharedPreferencesHelper.getVoipInfo(null);
                    getAddressByName(voipBean2).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(voipBean1 -> updateConfig(voipBean1), e -> SogouPlus.onException(e));
                }, 1, TimeUnit.SECONDS);
            } else isFirstNetworkChanged = false;

        } else {
            // Returns when no call is in progress or a toast is already scheduled, so only one
            // toast can be pending.
            if (isDisconnect || networkNoteFuture != null) return; // 如果正在通话，则延迟提示
            Call.State state = Receiver.ccCall.getState();
            // Only a connected call schedules the toast, after 5 s; if the network returns first,
            // the toast is cancelled.
            if (null != state && state == Call.State.ACTIVE) {
                networkNoteFuture = AppEnvVars.SCHEDULED_EXECUTOR.schedule(() -> ToastUtils.toast("当前通话你的网络不佳"), 5, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Passing false lets an already running toast finish; the field is cleared so a later loss can
     * schedule again.
     */
    private void cancelNetworkNoteFuture() {
        if (networkNoteFuture != null) {
            networkNoteFuture.cancel(false);
            networkNoteFuture = null;
        }
    }


    /**
     * 监听 Voip 通话状态变化
     */
    @Subscribe(priority = 99, threadMode = ThreadMode.MAIN)
    public void stateChanged(final StateChangeEvent evt) {
        Log.d(TAG, "stateChanged event=" + evt + ",curVoipCallBean=" + voipCallBean);
        try {
            switch (evt.state) {
                case ACTIVE:
                    lastActiveTime = SystemClock.elapsedRealtime();
                    if (evt.callInfo != null) voipCallBean = evt.callInfo;
                    recordState = 2;
                    XiaopSharedPreferencesHelper.saveLastVoipCallTime(AppEnvVars.getCalibrationTime());
                    break;
                case DIALING:
                    // A connection whose address starts with "reject-" is the reject dial made by
                    // disConnectCall, so it is not treated as a new outgoing call.
                    String conAddress = null == Receiver.ccConn ? null : Receiver.ccConn.getAddress();
                    if ((TextUtils.isEmpty(conAddress)
                            || !(conAddress.startsWith("reject-")))
                            && evt.callInfo != null) {
                        isDisconnect = false;
                        if (Receiver.ccCall.getState() != Call.State.INCOMING) {// 如果是主叫在拨号时，来电了，则这个状态change会在 INCOMING 之后调用，导致丢失来电弹框
                            XiaopSharedPreferencesHelper.saveLastVoipCallTime(AppEnvVars.getCalibrationTime());
                            XiaopSharedPreferencesHelper.saveVoipAudioModeCheck(true);
                            voipCallBean = evt.callInfo;
                            recordState = 1;
                            CallUtils.enterCallWaitPage(evt.callInfo);
                        }
                    }
                    break;
                case INCOMING:
                    // Stops any earlier ringing before a new ring starts.
                    stopRingtone();
                    if (evt.callInfo != null) {
                        isDisconnect = false;
                        voipCallBean = evt.callInfo;
                        recordState = 1;
                        isOutPhone = false;
                        contactName = null;
                        playRington();
                        XiaopSharedPreferencesHelper.saveLastVoipCallTime(AppEnvVars.getCalibrationTime());
                        XiaopSharedPreferencesHelper.saveVoipAudioModeCheck(true);
                        // The state is forced to INCOMING so that a DIALING event arriving later
                        // takes the check at the DIALING branch and does not open the wait page a
                        // second time.
                        Receiver.ccCall.setState(Call.State.INCOMING);
                        CallUtils.enterCallWaitPage(evt.callInfo);
                        // When the app is in the background the wait page cannot be seen, so a
                        // notification is posted as well.
                        if (AppEnvVars.isBackground)
                            NotificationUtils.sendVoicePhoneNotify(true);
                    }
                    break;
                case DISCONNECTED:
                    stopRingtone();
                    Receiver.ccCall.setState(Call.State.DISCONNECTED);
                    // 有可能两个电话已连通后，只挂断一个，那么还会触发另一个（没有挂断）的回调函数，此时不应该做任何提示
                    isDisconnect = (voipCallBean == null || voipCallBean.isSameByDisconnect(evt.callInfo));
                    NotificationUtils.cancelVoicePhoneNotify();
                    XiaopSharedPreferencesHelper.saveLastVoipCallTime(0);
                    //根据状态进行toast显示
                    if (isDisconnect) handleDisconnectAction(evt.failCode);
                    // Removing the Runnable first keeps one pending audio check when disconnects
                    // come in quick succession; it runs 1 s later.
                    AppEnvVars.HANDLER.removeCallbacks(checkRun);
                    AppEnvVars.HANDLER.postDelayed(checkRun, 1000);
                default:
                    break;
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * 486 and 603 are the SIP busy and decline codes and take priority over the state-based
     * toasts. Example: failCode 0, recordState 2 and isRejectBySelf false show the "other side
     * hung up" toast, play the close sound and reset both fields.
     */
    private void handleDisconnectAction(int failCode) {
        if (failCode == 486) {
            ToastUtils.toast("对方忙，请稍后再拨");
        } else if (failCode == 603) {
            ToastUtils.toast("对方挂断了你的通话请求");
        } else if (recordState == 1) ToastUtils.toast(isRejectBySelf ? "通话已取消" : "通话结束");
        else if (recordState == 2) ToastUtils.toast(isRejectBySelf ? "通话结束" : "对方已挂断，通话结束");
        // The close sound plays only when a call was recorded, so a busy reply with recordState 0
        // shows its toast without the sound.
        if (recordState != 0) AudioPlayUtils.playSound(R.raw.phone_close, true);
        isRejectBySelf = false;
        recordState = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackGround(BackgroundEvent event) {
        // Going to the background with a non-idle call, here or in VoipVars, posts a notification
        // and shows the float view, mode 2 when this manager is idle and 1 otherwise. On return, a
        // ringing or dialing call reopens the wait page unless it is already in front.
        if (event.isBackground) {
            boolean isIdleState = isIdleState();
            if (!isIdleState || !VoipVars.isIdleState()) {
                NotificationUtils.sendVoicePhoneNotify(false);
                CallUtils.showHideFloatView(isIdleState ? 2 : 1, true);
            }
        } else {
            NotificationUtils.cancelVoicePhoneNotify();
            Activity curActivity = AppEnvVars.getCurrentActivity();// 小P电话正在来电并且发起进入页
            if (recordState == 1 && voipCallBean != null && curActivity != null
                    && !(curActivity instanceof CallWaitActivity)) CallUtils.enterCallWaitPage(voipCallBean);
        }
    }
    //-------------------------------------------------------- 消息事件处理 -----------------------------------------------------------

    /**
     * 当前 Voip 通话状态是否为空闲
     */
    public boolean isIdleState() {
        // Idle when there is no current call, or when its state is null or not alive; voipUuid is
        // only logged.
        boolean isIdleState = true;
        if (voipCallBean != null) {
            String voipUuid = voipCallBean.getVoipuuid();
            Call.State state = Receiver.ccCall.getState();
            Log.d(TAG, "isIdleState voipUuid=" + voipUuid + ",isIncoming=" + !TextUtils.isEmpty(voipUuid) + ",state=" + state);
            isIdleState = state == null || !state.isAlive();
        }
        return isIdleState;
    }

    //-------------------------------------------------------- 铃声处理 -----------------------------------------------------------

    Vibrator vibrator = null;        // 震动的实例
    /**
     * Waits 0 ms, vibrates 1000 ms and pauses 1000 ms; repeat index 1 loops the vibrate-and-pause
     * part until cancel().
     */
    static final long[] vibratePattern = {0, 1000, 1000};
    Ringtone oRingtone;    // 振铃对象

    /**
     * 播放铃声和震动
     */
    public void playRington() {
        AudioManager am = (AudioManager) AppEnvVars.appContext.getSystemService(Context.AUDIO_SERVICE);    // 获取管理器
        am.getRingerMode();
        am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        if (vibrator == null) vibrator = (Vibrator) AppEnvVars.appContext.getSystemService(Context.VIBRATOR_SERVICE);    // 获取震动
        // Vibration starts before the volume check, so a silent ring volume still vibrates.
        vibrator.vibrate(vibratePattern, 1);                                                    // 开始循环震动
        int v = am.getStreamVolume(AudioManager.STREAM_RING);
        if (v > 0) {                                                                            // 如果音量为0 的话, 就只震动,不响铃
            // With an empty ringtone URI in the config, the phone only vibrates.
            String sUriSipRingtone = Settings.getConfig().getSipringtone();
            if (!TextUtils.isEmpty(sUriSipRingtone)) {
                oRingtone = RingtoneManager.getRingtone(AppEnvVars.appContext, Uri.parse(sUriSipRingtone));
                if (null != oRingtone) oRingtone.play();
            }
        }
    }

    /**
     * 取消铃声以及震动
     */
    public void stopRingtone() {
        // The field is cleared before stop(), so repeated calls stop a ringtone only once and are
        // harmless with nothing playing.
        if (null != vibrator) vibrator.cancel();
        if (null != oRingtone) {
            Ringtone ringtone = oRingtone;
            oRingtone = null;
            ringtone.stop();
        }
    }
    //-------------------------------------------------------- 铃声处理 -----------------------------------------------------------

    //-------------------------------------------------------- 仅仅为了保存联系人信息 -----------------------------------------------------------
    public void setContactInfo(String uuid, VoipCallBean voipCallBean) {
        // Removing first gives the same result as a plain put, which already replaces an existing
        // entry.
        if (contactInfo.containsKey(uuid)) contactInfo.remove(uuid);
        contactInfo.put(uuid, voipCallBean);
    }

    /**
     * Returns null for an unknown uuid, and also for a uuid stored with a null value.
     */
    public VoipCallBean getContactInfo(String uuid) {
        if (contactInfo.containsKey(uuid))
            return contactInfo.get(uuid);
        return null;
    }
}
