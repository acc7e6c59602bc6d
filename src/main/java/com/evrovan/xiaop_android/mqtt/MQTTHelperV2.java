/*
 * Keeps one process-wide MQTT connection for the signed-in user. start() calls connect(), which
 * builds a Paho client on an Rx io thread, backs off across the addresses from GlobalVars, and on
 * success marks CONNECTED, starts keep-alive checks and requests offline messages. Every status
 * change goes through setConnectStatus, which posts a matching EventBus event. The recovery paths
 * all end in reConnect(): Paho's connectionLost, a periodic timer check, a delayed fallback timer
 * and a connectivity receiver. Outgoing messages queue on MqttSender, incoming ones are reposted
 * as sticky events, and stop() tears everything down.
 */
package com.evrovan.xiaop_android.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.background_service.event.XiaopMessageStatusChangeEvent;
import com.evrovan.xiaop_android.business.message.OfflineMessageUtils;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.log.Logger;
import com.evrovan.xiaop_android.mqtt.event.NetworkStatusMessage;
import com.evrovan.xiaop_android.mqtt.model.MqttMessageSendTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.bean.MqttAddressBean;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttAck;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.greenrobot.eventbus.EventBus;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class MQTTHelperV2 implements MqttCallback {

    /**
     * Taken by setConnectStatus, so storing a status and posting its event happen as one step with
     * respect to other status writers.
     */
    private static final Object statusLock = new Object();
    /**
     * Shared by disConnect and disConnectInConnect, so only one of them closes and clears mClient
     * at a time.
     */
    private static final Object disconnectLock = new Object();

    private static volatile MQTTHelperV2 mInstance = null;

    /**
     * Set by either disconnect method and cleared only after a successful connect; connectionLost
     * uses it to tell a deliberate close from a dropped link.
     */
    private boolean isDoDisconnect = false;

    /**
     * Counts consecutive runs of delayRetryConnect, capped at 3, and scales the fallback delay; it
     * is reset to 0 when a connect succeeds.
     */
    private int failedRetryStep = 0;
    /**
     * One timer thread runs both the keep-alive check and the delayed reconnect task; the
     * connectivity receiver has its own timer.
     */
    private Timer mReconnectTimer = new Timer();
    private ReConnectTask mReconnectTask;
    private CheckActivityTask checkActivityTask;

    protected MqttClient mClient;
    protected MqttDefaultFilePersistence mDataStore;
    protected Context mContext;
    protected final MqttSender mqttSender;

    MqttConnectOptions options;
    /**
     * Cleared by the connectivity receiver before it schedules a network reconnect and set by
     * connect(); if connect() runs within the 1.5 s delay, the scheduled task leaves a CONNECTED
     * link alone.
     */
    private boolean isReConnectByNetworkHasChanged = false;

    private ConnectionChangeReceiver mReceiver;
    private ConnectStatus connectStatus;

    /**
     * Uptime in ms of the last offline-message request; the initial -1 makes the first computed
     * duration at least the current uptime, so the first request is not throttled.
     */
    private long lastOfflineGetTime = -1L;

    // 秒
    public static long pingTime = 240L;
    /**
     * Handle for the running connect pipeline; start(), stop() and the network task unsubscribe it
     * to abort a pending retry wait.
     */
    private Subscription connectSubscription;
    /**
     * Polling stream from startOfflineSubscription that ends the receiving-message state.
     */
    private Subscription offlineSubscription;
    /**
     * The 4 s deferred retry of startGetOfflineMsg; it is cancelled before each new request, so at
     * most one is pending.
     */
    private Subscription delayOfflineSubscription;
    private long lastConnectedTime;

    //3次重试耗尽后，再切换到下一个地址连接
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Per-connect cursor over the configured MQTT addresses; connect() makes a fresh one each
     * time, so every connect starts at address 0 with no retries counted.
     */
    private class ReConnectConfig {
        public int maxRetryCount;
        public long nextWaitTime;
        public int retryCount;
        public int hostIndex;
        public MqttAddressBean address;

        public ReConnectConfig() {
            this.maxRetryCount = MAX_RETRY_COUNT;
            this.hostIndex = 0;
            this.address = GlobalVars.getMqttAddress(this.hostIndex);
        }

        /**
         * Advances the backoff after a failed attempt and returns false once every address is used
         * up. Waits on one address are 2000, 4000, 4000 ms (2^min(retryCount,2) seconds); the
         * fourth failure moves to the next address with a 1000 ms wait and retryCount back to 0.
         * With two addresses the waits run 2000, 4000, 4000, 1000, 2000, 4000, 4000, and the next
         * failure returns false.
         */
        public boolean addRetryCount() {
            retryCount++;
            if (retryCount <= maxRetryCount) {
                nextWaitTime = (long) (1000 * Math.pow(2, retryCount > 2 ? 2 : retryCount));
            } else {
                hostIndex++;
                if (hostIndex >= GlobalVars.getMqttAddressSize()) {
                    return false;
                }
                address = GlobalVars.getMqttAddress(hostIndex);
                // A null entry at a valid index also ends the search over addresses.
                if (address == null) {
                    return false;
                }
                retryCount = 0;
                nextWaitTime = 1000L;
            }
            return true;
        }

        /**
         * Checked before each attempt; an address without url or protocol, or with a negative
         * port, fails that attempt with IllegalArgumentException, which goes through the same
         * retry path as a network error.
         */
        public boolean isLegal() {
            if (address == null || TextUtils.isEmpty(address.url)
                || TextUtils.isEmpty(address.protocol) || address.port < 0) {
                return false;
            }
            return true;
        }
    }

    /**
     * CONNECTING_WAITTING means an attempt failed and the pipeline is sleeping before the next
     * one; listeners see both it and CONNECTING as the CONNECTING event.
     */
    public enum ConnectStatus {
        DISCONNECT, CONNECTED, CONNECTING, CONNECTING_WAITTING,
    }

    /**
     * Private so only getInstance creates it; it keeps the application context and starts in
     * DISCONNECT, which posts that status once.
     */
    private MQTTHelperV2() {
        mContext = XiaopApp.getInstance().getApplication().getApplicationContext();
        mqttSender = new MqttSender(this);
        setConnectStatus(ConnectStatus.DISCONNECT);
    }


    /**
     * Posts the matching event on every call, even when the status has not changed, so listeners
     * may receive repeats.
     */
    public void setConnectStatus(ConnectStatus status) {
        synchronized (statusLock) {
            connectStatus = status;
            switch (status) {
                case CONNECTING:
                case CONNECTING_WAITTING:
                    EventBus.getDefault().post(new XiaopMessageStatusChangeEvent(
                        XiaopMessageStatusChangeEvent.Status.CONNECTING));
                    break;
                case CONNECTED:
                    EventBus.getDefault().post(new XiaopMessageStatusChangeEvent(
                        XiaopMessageStatusChangeEvent.Status.CONNECTED));
                    break;
                case DISCONNECT:
                    EventBus.getDefault().post(new XiaopMessageStatusChangeEvent(
                        XiaopMessageStatusChangeEvent.Status.DISCONNECT));
                    break;
                default:
            }
        }
    }

    public boolean isConnecting() {
        return connectStatus == ConnectStatus.CONNECTING;
    }

    public boolean isConnected() {
        return connectStatus == ConnectStatus.CONNECTED;
    }

    public boolean isConnectingWaitting() {
        return connectStatus == ConnectStatus.CONNECTING_WAITTING;
    }

    /**
     * Double-checked lazy singleton; the volatile field makes the fully built instance visible to
     * other threads once assigned.
     */
    public static MQTTHelperV2 getInstance() {
        if (mInstance == null) {
            synchronized (MQTTHelperV2.class) {
                if (mInstance == null) {
                    mInstance = new MQTTHelperV2();
                }
            }
        }
        return mInstance;
    }

    /**
     * A pending backoff wait is cancelled and the status reset first, because connect() returns at
     * once for any status but DISCONNECT; this turns a waiting retry into an immediate attempt.
     */
    public void start() {

        //如果是等待重连中，则终止订阅
        if (connectStatus == ConnectStatus.CONNECTING_WAITTING) {
            if (connectSubscription != null) {
                connectSubscription.unsubscribe();
            }
            setConnectStatus(ConnectStatus.DISCONNECT);
        }

        connect();
        // registerReceiver does nothing when a receiver is already held, so repeated start() calls
        // register only one.
        registerReceiver();
    }

    /**
     * Cancels keep-alive checks, any pending connect pipeline and delayed reconnect, then closes
     * the client and unregisters the receiver; exceptions are reported rather than thrown.
     */
    public void stop() {
        try {
            stopKeepLiveCheck();
            if (connectSubscription != null) {
                connectSubscription.unsubscribe();
            }
            if (mReconnectTask != null) {
                mReconnectTask.cancel();
                mReconnectTask = null;
            }
            disConnect();
            // purge only drops cancelled tasks from the timer queue; the timer thread itself keeps
            // running for a later start().
            mReconnectTimer.purge();
            unregisterReceiver();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    private void registerReceiver() {
        if (mReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mReceiver = new ConnectionChangeReceiver();
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        try {
            if (mReceiver != null) {
                // Cancelling the receiver's timer stops a pending network-triggered reconnect from
                // firing after stop.
                mReceiver.timer.cancel();
            }
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        } catch (Exception e) {
            mReceiver = null;
        }

    }

    /**
     * Entry used by timers and callbacks; connect() ignores the call unless the status is
     * DISCONNECT.
     */
    public void reConnect() {
        connect();
    }

    /**
     * Runs under the class lock so only one caller moves the status from DISCONNECT to CONNECTING;
     * the network work is deferred to an Rx io thread, so this method returns quickly.
     */
    private void connect() {

        synchronized (MQTTHelperV2.class) {
            // A stale CONNECTED status with a dead client is downgraded here so the check below
            // lets a new attempt through.
            if (connectStatus == ConnectStatus.CONNECTED && !mClient.isConnected()) {
                setConnectStatus(ConnectStatus.DISCONNECT);
            }

            // Without a uid there is nothing to log in with; any status other than DISCONNECT
            // means an attempt is running or the link is already up.
            if (GlobalVars.isEmptyUid() || connectStatus != ConnectStatus.DISCONNECT) {
                return;
            }

            try {
                isReConnectByNetworkHasChanged = true;

                setConnectStatus(ConnectStatus.CONNECTING);

                //new一个ReConnectConfig，因为这是要分地址连接
                final ReConnectConfig connectConfig = new ReConnectConfig();
                final MQTTHelperV2 helper = this;
                // This body runs again on every resubscription made by retryWhen: close the old
                // client, build a new one for the current address, and connect synchronously.
                connectSubscription = Observable.fromEmitter(emitter -> {
                    try {

                        //断开之前已经建立的tcp连接
                        Log.e("matt", "断开之前已经建立的tcp连接");
                        // Sets isDoDisconnect, so a connectionLost from the old client is treated
                        // as deliberate and ignored while the status is CONNECTING.
                        disConnectInConnect();


                        Log.e("matt", "开始建立tcp连接");

                        if (!connectConfig.isLegal()) {
                            throw new IllegalArgumentException("tcp地址错误");
                        }

                        String serverURI = connectConfig.address.protocol + "://" +
                            connectConfig.address.url + ":" + connectConfig.address.port;

                        Log.e("matt", "tcp连接地址:" + connectConfig.address);

                        String cachePath = GlobalVars.cachDir();
                        // The file persistence is created once and reused by every later client.
                        if (mDataStore == null) {
                            mDataStore = new MqttDefaultFilePersistence(cachePath);
                        }

                        Log.e("matt", "tcp连接CachePath:" + cachePath);

                        String versionName = "4.3.4";
                        Log.e("matt", "tcp连接版本号:" + versionName);
                        final String uid = GlobalVars.uid();
                        // Adding the current time gives each attempt a distinct client id, e.g.
                        // uid 42 gives 42-apk-<millis>_4.3.4.
                        String userId = uid + "-apk-" + System.currentTimeMillis() + "_" +
                            versionName;
                        Log.e("matt", "tcp连接设备ID:" + userId);

                        mClient = new MqttClient(serverURI, userId, mDataStore);
                        // Blocking calls on this client give up after 5000 ms.
                        mClient.setTimeToWait(5000L);
                        // Routes connectionLost and messageArrived back to this singleton.
                        mClient.setCallback(helper);
                        options = new MqttConnectOptions();

                        // Keep-alive uses the same pingTime seconds that size the check timer and
                        // fallback delays.
                        options.setKeepAliveInterval((int)pingTime);

                        try {
                            // SSL setup failures are only reported; the connect then proceeds
                            // without the custom socket factory.
                            if (connectConfig.address.isSsl()) {
                                SSLContext sslContext = MqttUtils.getXiaoPSslContext();
                                options.setSocketFactory(sslContext.getSocketFactory());
                            }
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }

                        final String token = GlobalVars.token();


                        Log.e("matt", "userName:" + uid);

                        // A clean session keeps no broker state between sessions; missed messages
                        // are fetched afterwards through startGetOfflineMsg.
                        options.setCleanSession(true);
                        options.setUserName(uid);
                        options.setPassword(token.toCharArray());
                        Log.e("matt", "tcp连接token长度:" + token.length());


                        final long tcpStartTime = System.currentTimeMillis();
                        // Blocks this io thread until the broker answers or the attempt fails with
                        // an MqttException, which the catch blocks hand to retryWhen.
                        mClient.connect(options);
                        final long tcpEndTime = System.currentTimeMillis();

                        final Map<String, String> paramsMap = new HashMap<>();
                        // Elapsed connect time in ms, sent as an analytics event; any failure to
                        // send it is ignored.
                        paramsMap.put("diffMs", (int)((tcpEndTime - tcpStartTime)) + "");

                        try {
                            SogouPlus
                                .onEvent(AppEnvVars.appContext, "mqtt_connect_time", paramsMap);
                        } catch (Exception e) {

                        }

                        if (mClient.isConnected()) {
                            Log.e("matt", "tcp连接建立成功");
                            // Flag and fallback step are reset before publishing CONNECTED, since
                            // the keep-alive and offline calls below check that status.
                            isDoDisconnect = false;
                            failedRetryStep = 0;
                            setConnectStatus(ConnectStatus.CONNECTED);

                            // Signals the sender through IOUtils.notify once the status is
                            // CONNECTED.
                            IOUtils.notify(mqttSender);
                            startKeepLiveCheck();
                            startGetOfflineMsg();

                            emitter.onNext(true);
                            emitter.onCompleted();
                        } else {
                            Log.e("matt", "tcp连接建立失败");
                            // A connect call that returns without a live client is treated like
                            // any other failure and retried.
                            emitter.onError(new Exception("MQTT服务器连接失败"));
                            emitter.onCompleted();
                        }
                    } catch (MqttSecurityException me) {
                        Log.e("matt", "tcp连接建立发生异常:" + me.toString());
                        me.printStackTrace();
                        emitter.onError(me);
                    } catch (MqttException me) {
                        Log.e("matt", "tcp连接建立发生异常:" + me.toString());
                        me.printStackTrace();
                        emitter.onError(me);
                    } catch (Exception e) {
                        Log.e("matt", "tcp连接建立发生异常:" + e.toString());
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                }, Emitter.BackpressureMode.LATEST)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .retryWhen(attempts -> {
                        //设置重试即下次连接的时间间隔
                        return attempts.flatMap(throwable -> {
                            // Called for each failure: a timer result resubscribes after the wait,
                            // an empty result ends the pipeline with no further attempt, and an
                            // error result reaches the subscriber's error handler. Only an
                            // MqttException carries a reason code; other failures keep 0.
                            int reasonCode = 0;
                            Log.e("matt", "Connect连接返回异常:" + throwable.toString());
                            Logger.d("matt", "Connect连接返回异常:" + throwable.toString());

                            boolean isEmptyUid = GlobalVars.isEmptyUid();

                            if (throwable instanceof MqttException) {
                                MqttException mqttException = (MqttException)throwable;
                                reasonCode = mqttException.getReasonCode();
                            }

                            // Reason codes 4 and 8 stop retrying and may force a logout.
                            boolean isReLogin = (reasonCode == 4 || reasonCode == 8);

                            Log.e("matt", "isEmptyUid=" + isEmptyUid + ",reasonCode=" + reasonCode);
                            Logger.d("matt", "isEmptyUid=" + isEmptyUid + ",reasonCode=" + reasonCode);

                            //如果没有uid或者需要重新登录，则不再重试
                            if (isEmptyUid || isReLogin) {

                                // The logout broadcast goes out for those codes when a uid is
                                // still present, or when GlobalVars.getLogoutTime() is below 1000.
                                if (isReLogin && (!isEmptyUid || GlobalVars.getLogoutTime() < 1000L)) {
                                    Intent logoutIntent = new Intent("action.app.logout");
                                    logoutIntent.putExtra("logouReason", 8);
                                    mContext.sendBroadcast(logoutIntent);
                                }
                                // Ends in DISCONNECT with nothing scheduled here; a later start()
                                // or network change can try again.
                                setConnectStatus(ConnectStatus.DISCONNECT);
                                return Observable.empty();
                            } else if (!connectConfig.addRetryCount()) {
                                Log.e("matt", "第" + connectConfig.hostIndex + "-" +
                                    connectConfig.retryCount + "次，超过最大尝试次数");
                                return Observable.error(throwable);
                            }

                            Log.e("matt", "第" + connectConfig.hostIndex + "-" +
                                connectConfig.retryCount + "次，等待" + connectConfig.nextWaitTime +
                                "毫秒后重新尝试");
                            // CONNECTING_WAITTING marks the sleep so start() and the network task
                            // can cut it short.
                            setConnectStatus(ConnectStatus.CONNECTING_WAITTING);
                            return Observable.timer(connectConfig.nextWaitTime,
                                TimeUnit.MILLISECONDS);
                        });
                    })
                    .subscribe(r -> {
                    }, e -> {
                        // Reached after all addresses fail; the status returns to DISCONNECT so
                        // the delayed connect() is not ignored.
                        e.printStackTrace();
                        setConnectStatus(ConnectStatus.DISCONNECT);
                        delayRetryConnect();
                    });
            } catch (Exception e) {
                // Failures while building the pipeline itself take the same fallback.
                e.printStackTrace();
                setConnectStatus(ConnectStatus.DISCONNECT);
                delayRetryConnect();
            }
        }
    }

    /**
     * Starts two independent checks after each successful connect: a timer task first after
     * pingTime seconds and then every 2*pingTime (240 s, then every 480 s with pingTime 240), and
     * a JobManager job with a window of 480000 to 482000 ms. An earlier timer task is cancelled
     * first, so repeated connects keep one timer check.
     */
    private void startKeepLiveCheck() {
        try {
            if (mReconnectTimer == null) {
                mReconnectTimer = new Timer();
            }
            if (checkActivityTask != null) {
                checkActivityTask.cancel();
                checkActivityTask = null;
            }
            checkActivityTask = new CheckActivityTask();
            mReconnectTimer.schedule(checkActivityTask, pingTime * 1000, 2 * pingTime * 1000);

            //在两倍心跳间隔后唤醒进行心跳检测
            long keepLiveCheckDelay = 2 * pingTime * 1000;
            // The job id is kept in GlobalVars so stopKeepLiveCheck can cancel it;
            // setUpdateCurrent replaces an earlier pending job with the same tag.
            GlobalVars.heartBeatJobId = new JobRequest.Builder("heart_beat_job_tag")
                .setExecutionWindow(keepLiveCheckDelay, keepLiveCheckDelay + 2000)
                .setRequiresCharging(false)
                .setRequiresDeviceIdle(false)
                .setRequiredNetworkType(JobRequest.NetworkType.ANY)
                .setUpdateCurrent(true)
                .build()
                .schedule();
        } catch (Exception e) {
            Log.e("matt", "执行保活检测出错：" + e.getMessage());
        }
    }

    private void stopKeepLiveCheck() {
        try {
            if (checkActivityTask != null) {
                checkActivityTask.cancel();
                checkActivityTask = null;
            }
            // A stored id of -1 means no job is scheduled.
            if (GlobalVars.heartBeatJobId != -1) {
                JobManager.instance().cancel(GlobalVars.heartBeatJobId);
            }
        } catch (Exception e) {
            Log.e("matt", "停止保活检测出错：" + e.getMessage());
        }
    }

    /**
     * Fallback after every address has failed: schedules one reconnect after failedRetryStep *
     * pingTime seconds, so with pingTime 240 the delays grow 240, 480, 720 s and stay at 720 s
     * until a connect succeeds. A pending reconnect task is cancelled, so only the newest is
     * scheduled.
     */
    private void delayRetryConnect() {
        try {
            failedRetryStep++;
            if (failedRetryStep > 3) {
                failedRetryStep = 3;
            }
            if (mReconnectTimer == null) {
                mReconnectTimer = new Timer();
            }
            if (mReconnectTask != null) {
                mReconnectTask.cancel();
            }
            mReconnectTask = new ReConnectTask();
            mReconnectTimer.schedule(mReconnectTask, failedRetryStep * pingTime * 1000);
        } catch (Exception e) {
            Log.e("matt", "执行推迟重连出错：" + e.getMessage());
        }
    }

    /**
     * 发布 消息
     *
     * @param msg        The content of the message
     * @param sid        The name of the topic to publish to
     * @param offlineKey The key handed on to the send task
     */
    public void sendMsg(final String msg, final String sid,
        Object offlineKey) throws MqttException {
        // The task captures the client current at call time, which may be null or disconnected; it
        // is handed to the sender's queue either way.
        final MqttMessageSendTask mqttMessageSendTask = new MqttMessageSendTask(sid,
            msg, offlineKey, mClient);
        mqttSender.addSendTask(mqttMessageSendTask);
    }

    public void notifySendSuccessMessage(List<Message> messages) {
        mqttSender.notifySendSuccessMessage(messages);
    }

    /**
     * Finds a CONNECTED status whose client is no longer connected, resets it and reconnects;
     * other statuses are left to their own recovery paths.
     */
    private class CheckActivityTask extends TimerTask {
        @Override
        public void run() {
            Log.e("matt", "检测连接状态");
            if (connectStatus == ConnectStatus.CONNECTED && !mClient.isConnected()) {
                Log.e("matt", "连接状态发生异常，重连");
                setConnectStatus(ConnectStatus.DISCONNECT);
                reConnect();
            }
        }
    }

    /**
     * Fires once from delayRetryConnect; connect() still ignores it unless the status is
     * DISCONNECT.
     */
    private class ReConnectTask extends TimerTask {
        @Override
        public void run() {
            reConnect();
        }
    }

    /**
     * 接收MQTT的回调
     */
    @Override
    public void connectionLost(final Throwable cause) {
        // Uses isDoDisconnect to decide whether the drop needs recovery: an unexpected drop
        // reconnects unless an attempt is already running or waiting, and a deliberate one
        // reconnects only if the status still says CONNECTED.
        try {
            Log.e("matt_disconnect", "连接被断开:" + cause.getCause());
            if (!isDoDisconnect) {
                //非编程方式断开的话可能是本地连接出现异常导致的，使用重连接机制
                Log.e("matt_disconnect", "连接非主动断开");
                if (!isConnecting() && !isConnectingWaitting()) {
                    setConnectStatus(ConnectStatus.DISCONNECT);
                    reConnect();
                }
            } else {
                if (connectStatus == ConnectStatus.CONNECTED) {
                    //编程方式断开但状态还是为已经连接，继续使用重连接机制
                    Log.e("matt_disconnect", "连接主动断开，但是状态还是已连接");
                    setConnectStatus(ConnectStatus.DISCONNECT);
                    reConnect();
                }
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * 接收MQTT的回调
     */
    @Override
    public void messageArrived(final String topic, final MqttMessage mqttMessage) throws Exception {

        // Gives the payload to the sender first, then reposts topic and message as a sticky
        // EventBus event, so a subscriber that registers later still receives the latest one.
        // Exceptions are reported here and not passed back to Paho.
        try {
            final String message = mqttMessage.toString();
            Log.e("matt_messageReceived", message);

            mqttSender.calculateMsgSendTime(message);

            EventBus.getDefault()
                .postSticky(new com.evrovan.xiaop_android.mqtt.model.MqttMessage(topic,
                    mqttMessage));
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * 接收MQTT的回调
     */
    @Override
    public void deliveryComplete(final IMqttDeliveryToken token) {
    }

    /**
     * 接收MQTT的回调
     */
    public void ackArrived(final MqttAck ack) {
        Log.e("matt_ackReceived", ack.toString());
    }

    private class NetworkChangeReConnectTask extends TimerTask {
        @Override
        public void run() {
            // Reconnects after a network change when the link is down, waiting on a retry, or
            // CONNECTED with no connect() since the change was seen; a CONNECTING attempt is left
            // to finish.
            if (connectStatus == ConnectStatus.CONNECTING_WAITTING ||
                connectStatus == ConnectStatus.DISCONNECT ||
                (connectStatus == ConnectStatus.CONNECTED &&
                    !isReConnectByNetworkHasChanged)) {

                // Cancels the pending backoff so the status reset and reConnect start a fresh
                // pipeline.
                if (connectStatus == ConnectStatus.CONNECTING_WAITTING &&
                    connectSubscription != null) {
                    connectSubscription.unsubscribe();
                }
                setConnectStatus(ConnectStatus.DISCONNECT);
                reConnect();
            }
        }
    }

    private class ConnectionChangeReceiver extends BroadcastReceiver {

        private TimerTask connectTask;
        private Timer timer = new Timer();

        /**
         * The first callback after registration only posts the network status, since start() has
         * already called connect().
         */
        private boolean isFirstRun = true;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (AndroidUtils.isNetworkOK()) {
                if (!isFirstRun) {
                    try {
                        if (connectTask != null) {
                            connectTask.cancel();
                        }

                        // Cancelling any pending task means a burst of broadcasts yields a single
                        // reconnect 1.5 s after the last one.
                        isReConnectByNetworkHasChanged = false;
                        connectTask = new NetworkChangeReConnectTask();
                        //网络发生变化后延迟1.5s重新连接，因为实际无网络到有网络有个短暂的过程
                        timer.schedule(connectTask, 1500);
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }

                isFirstRun = false;

                NetworkInfo info = AndroidUtils.getActiveNetworkInfo();
                // Type name in upper case, or empty when there is no active network info or no
                // name.
                String networkType =
                    info == null ? "" : (info.getTypeName() != null ? info.getTypeName().toUpperCase() : "");

                EventBus.getDefault().post(new NetworkStatusMessage(true, networkType));
            } else {
                // Loss of network only posts the status; the connection itself is left to
                // connectionLost and the timer checks.
                EventBus.getDefault().post(new NetworkStatusMessage(false, "NO_NETWORK"));
            }
        }
    }

    /**
     * Queues a fixed request on topic xpcreq, rate-limited by lastOfflineGetTime: it sends if 30 s
     * have passed, or 4 s have passed and no fetch is running; otherwise it retries 4 s later. For
     * example, a call 10 s after the last request while a fetch is still running waits, and the
     * retry sends if the fetch has ended by then.
     */
    public void startGetOfflineMsg() {
        if (connectStatus != ConnectStatus.CONNECTED) {
            return;
        }

        if (mClient == null) {
            Log.e("matt", "拉取离线时发现mClient为空");
            return;
        }

        //距离上次拉取离线消息的时间
        final long duration = SystemClock.uptimeMillis() - lastOfflineGetTime;

        //do not get offlineMessages continuously
        if (duration >= 30 * 1000 ||
            (duration >= 4 * 1000 && !OfflineMessageUtils.isGettingOfflineMsg)) {
            try {
                Log.e("matt", "开始拉取离线消息");
                cancelDelayOfflineSubscription();
                // The timestamp is set before queueing, so calls arriving meanwhile are throttled.
                lastOfflineGetTime = SystemClock.uptimeMillis();

                final String msgContent = "{\"tp\":801}";
                mqttSender
                    .addSendTask(new MqttMessageSendTask("xpcreq", msgContent, null, mClient));
            } catch (Exception e) {
                Log.e("matt", "拉取离线时发生异常");
            }
        } else if (duration < 30 * 1000) {
            // Every call that does not send lands here, since the first test already covers
            // durations of 30 s or more.
            startDelayOfflineSubscription();
        }
    }

    private void cancelDelayOfflineSubscription() {
        if (delayOfflineSubscription != null) {
            delayOfflineSubscription.unsubscribe();
        }
        delayOfflineSubscription = null;
    }

    //4s后再尝试拉取一次离线消息
    private void startDelayOfflineSubscription() {
        // Replaces any pending retry so only one delayed call exists; no timer is set unless the
        // status is CONNECTED.
        cancelDelayOfflineSubscription();

        if (connectStatus == ConnectStatus.CONNECTED) {
            delayOfflineSubscription = Observable.timer(4, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(aLong -> {
                    startGetOfflineMsg();
                }, e -> {
                    SogouPlus.onException(e);
                    Log.e("matt", "延时拉取离线定时器出现异常:" + e.getMessage());
                });
        }
    }

    private void cancelOfflineSubscription() {
        if (offlineSubscription != null) {
            offlineSubscription.unsubscribe();
        }
        offlineSubscription = null;
    }

    //启动订阅，目的在于统计离线拉取过程
    public void startOfflineSubscription() {
        // Posts RECEIVING_MESSAGE and polls every 500 ms until the fetch flag clears or the sixth
        // tick (aLong 5, about 3 s) arrives, then posts RECEIVE_FINISHED if still connected. The
        // logged seconds are (aLong+1)/2 in integer math, so aLong 5 logs 3.
        cancelOfflineSubscription();

        if (connectStatus == ConnectStatus.CONNECTED) {

            EventBus.getDefault().post(new XiaopMessageStatusChangeEvent(
                XiaopMessageStatusChangeEvent.Status.RECEIVING_MESSAGE));

            offlineSubscription = Observable.interval(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(aLong -> {
                    if (aLong >= 5 || !OfflineMessageUtils.isGettingOfflineMsg) {
                        Log.e("matt", "拉取离线消息完毕,整体耗时" + (aLong + 1) / 2 + "秒");
                        cancelOfflineSubscription();
                        if (connectStatus == ConnectStatus.CONNECTED) {
                            EventBus.getDefault().post(new XiaopMessageStatusChangeEvent(
                                XiaopMessageStatusChangeEvent.Status.RECEIVE_FINISHED));
                        }
                    }
                }, e -> {
                    SogouPlus.onException(e);
                    Log.e("matt", "离线计时器出现异常:" + e.getMessage());
                });
        }
    }

    /**
     * Deliberate close used by stop(): sets the flag so connectionLost does not reconnect, sets
     * DISCONNECT and drops the client reference; disconnect and close run only when the client was
     * connected.
     */
    public void disConnect() {
        synchronized (disconnectLock) {
            Log.e("matt", "主动断开tcp连接");
            isDoDisconnect = true;
            setConnectStatus(ConnectStatus.DISCONNECT);
            if (mClient != null) {
                try {
                    if (mClient.isConnected()) {
                        // 断开连接并关闭
                        mClient.disconnect();
                        mClient.close();
                    }
                    mClient = null;
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Used at the start of each connect attempt: leaves the status at CONNECTING, and closes the
     * client whether or not it was connected before clearing it.
     */
    public void disConnectInConnect() {
        synchronized (disconnectLock) {
            Log.e("matt", "主动断开tcp连接");
            isDoDisconnect = true;
            if (mClient != null) {
                try {
                    if (mClient.isConnected()) {
                        // 断开连接并关闭
                        mClient.disconnect();
                    }
                    mClient.close();
                    mClient = null;
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
