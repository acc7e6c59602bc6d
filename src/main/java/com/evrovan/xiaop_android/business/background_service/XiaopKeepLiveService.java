/*
 * Runs a long-lived background service that connects message broadcasts, EventBus events, the VPN
 * connection and several server sync calls to the app's lifecycle. onCreate subscribes to
 * EventBus, registers two broadcast receivers and, when a uid is set, binds a VPN connector whose
 * updates flow into updateVPNStatus; onDestroy undoes each of these and clears the static
 * instance. Incoming-message broadcasts become a system notification when the app is in the
 * background, or a topic event plus a throttled sound and vibration when it is in the foreground.
 * Returning to the foreground triggers a batch of refreshes: ads, login state, unread counts,
 * public key, module configs and offline messages. Most network calls are RxJava chains whose
 * errors go to the exception reporter instead of propagating.
 */
package com.evrovan.xiaop_android.business.background_service;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import app.openconnect.VpnProfile;
import app.openconnect.api.GrantPermissionsActivity;
import app.openconnect.core.OpenVpnService;
import app.openconnect.core.ProfileManager;
import app.openconnect.core.VPNConnector;

import com.wellevio.hutils.file.FilePathUtils;
import com.wellevio.hutils.phone.PhoneStates;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.media.AudioPlayUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.eid.utils.android.VibratorUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.push.sdk.SogouPush;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.event.BackgroundEvent;
import com.evrovan.xiaop_android.business.event.CleanMessageEvent;
import com.evrovan.xiaop_android.business.event.NewTopicReceivedEvent;
import com.evrovan.xiaop_android.business.event.VPNControlEvent;
import com.evrovan.xiaop_android.business.event.VPNStatusChangedEvent;
import com.evrovan.xiaop_android.business.happy.HappyUtils;
import com.evrovan.xiaop_android.business.login.LoginConstants;
import com.evrovan.xiaop_android.business.login.event.LogoutEvent;
import com.evrovan.xiaop_android.business.main.controllers.MainUtils;
import com.evrovan.xiaop_android.business.main.event.AllUnReadInfoChangeEvent;
import com.evrovan.xiaop_android.business.main.model.AllUnReadInfoBean;
import com.evrovan.xiaop_android.business.message.EmojiUtils;
import com.evrovan.xiaop_android.business.message.event.DeviceLoginStatusChangeEvent;
import com.evrovan.util.ui.event.UrlClickEvent;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_RED_PACKAGE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_MSG_READ;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.model.RedPackageMBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.AdImg;
import com.evrovan.xiaop_android.business.model.dao.entity.AdInfo;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.transferscreen.TransferScreenHelper;
import com.evrovan.xiaop_android.business.upgrade.event.InstallPatchEvent;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.business.voip.floating.FloatService;
import com.evrovan.xiaop_android.business.voip.manager.VoipManager;
import com.evrovan.xiaop_android.business.webview.redpackage.PollStatus;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.config.Configs;
import com.evrovan.xiaop_android.config.XiaopVersions;
import com.evrovan.xiaop_android.global.GlobalSPUtils;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.notify.NotificationUtils;
import com.evrovan.xiaop_android.redpackage.bean.RedpCreateBean;
import com.evrovan.xiaop_android.redpackage.event.RedpackagePaySuccessEvent;
import com.evrovan.xiaop_android.redpackage.event.RedpackageStatusChangeEvent;
import com.evrovan.xiaop_android.shake.ShakeManager;
import com.evrovan.xiaop_android.shake.SignCenterManager;
import com.evrovan.xiaop_android.shake.event.BluetoothEnableEvent;
import com.evrovan.xiaop_android.tinker.event.PatchEvent;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.utilities.ImageUtils;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.vpn.DynamicCodeManager;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.obvelia.sipua.StateChangeEvent;

import rx.Observable;
import rx.schedulers.Schedulers;

public class XiaopKeepLiveService extends Service {
    private static final String TAG = "XiaopKeepLiveService";
    /**
     * Set at the end of onCreate and cleared in onDestroy, so isReady reports whether a created,
     * not yet destroyed instance exists.
     */
    private static XiaopKeepLiveService instance;
    /**
     * Created lazily by initVPN, and only when a uid exists. Null means there is no VPN binding,
     * which controlVPN checks before disconnecting.
     */
    private VPNConnector mConn;
    /**
     * Uptime in milliseconds of the last foreground sound or vibration. It limits alerts to at
     * most one per 1000 ms.
     */
    private long lastRingVibratorTime = -1;
    public static boolean isReady() {
        return instance != null;
    }

    /**
     * EventBus registration comes first, so any sticky BackgroundEvent already posted is delivered
     * during setup. The instance is published last, so isReady turns true only once receivers and
     * the VPN binding exist.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        EventBus.getDefault().register(this);
        registerBroadcastReceiver();
        // Without a logged-in uid no VPN connector is created and mConn stays null.
        if (!GlobalVars.isEmptyUid()) {
            initVPN();
        }
        instance = this;
    }


    final static Object receiverLock = new Object();

    /**
     * Handles the "xiaop.message.received" broadcast, whose extras are messageId, sid, a mute flag
     * under "result", isOfflineMsg and isOutInject. Muted and out-injected messages never alert,
     * and messages sent by the current user are ignored.
     */
    private BroadcastReceiver newMessageReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                long messageId = intent.getLongExtra("messageId", -1);
                String sid = (String) intent.getSerializableExtra("sid");
                // The mute flag is unboxed from a Serializable extra. If that extra is missing,
                // this line throws, the catch below reports it, and the broadcast is dropped.
                boolean isMute = (boolean) intent.getSerializableExtra("result");
                boolean isOfflineMsg = intent.getBooleanExtra("isOfflineMsg", false);
                boolean isOutInject = intent.getBooleanExtra("isOutInject", false);
                // In the background, the most this handler does is send a system notification. In
                // the foreground it always posts NewTopicReceivedEvent so topic lists refresh,
                // then it may ring and vibrate.
                if (AppEnvVars.isBackground) {
                    if (!isMute && !isOutInject) {
                        Message m = MessageDBOperator.getMsgWithServiceID(sid, messageId);
                        if (m != null && !GlobalVars.isMySelf(m.getFr())) {
                            BaseMessage baseMessage = MessageManager.getInstance().getMessageByTP(m);
                            // Only a non-null message handler whose isNeedNotify is true leads to
                            // a notification. A message that arrived offline while the push SDK
                            // supports push is not notified again here.
                            if (baseMessage != null && baseMessage.isNeedNotify()) {
                                // 判断是否需要系统推送通知，防止重复推送
                                if (!SogouPush.isSupportPush(context) || !isOfflineMsg) {
                                    Topic topic = Topic.getSingleTopicBySid(sid);
                                    NotificationUtils.sendMessageNotify(topic, m);
                                }
                            }
                        }
                    }
                } else {
                    EventBus.getDefault().post(new NewTopicReceivedEvent(sid));
                    // Offline messages update the topic list but never ring or vibrate, so a burst
                    // of synced history stays silent.
                    if (!isOfflineMsg && !isMute && !isOutInject) {
                        Message m = MessageDBOperator.getMsgWithServiceID(sid, messageId);
                        if (m != null && !GlobalVars.isMySelf(m.getFr())) {
                            Activity activity = XiaopApp.getInstance().getCurrentActivity();
                            if (!(activity instanceof ChatActivity) || !((ChatActivity) activity).isInSameChat(sid)) {
                                // 当前在聊天页面并且是同一会话，不响铃震动
                                if (SystemClock.uptimeMillis() - lastRingVibratorTime >= 1000) {
                                    // 响铃和震动最多 1s 一次
                                    lastRingVibratorTime = SystemClock.uptimeMillis();
                                    // Worked example: with alerts at uptime 5000 and 5400 ms, the
                                    // second is dropped because 400 < 1000; one at 6100 passes and
                                    // becomes the new reference. The sound and vibration
                                    // preferences default to on when unset.
                                    boolean isNeedSound = KeyValuePair.getPreferBoolean("msgSoundSwitch",
                                            true);
                                    boolean isNeedVibration = KeyValuePair.getPreferBoolean("msgVibrationSwitch",
                                            true);
                                    if (isNeedSound) {
                                        AudioPlayUtils.playSystemSound();
                                    }
                                    if (isNeedVibration) {
                                        VibratorUtils.vibratorOnce(60);
                                    }
                                }
                            }
                        }
                    }
                }


            } catch (Exception e) {
                // Any failure in lookup, casting or alerting is reported instead of crashing the
                // receiver.
                SogouPlus.onException(e);
            }

        }
    };

    /**
     * Turns the "action.app.logout" broadcast into a LogoutEvent with source "broadcast". Only the
     * other-device-login reason builds LogoutEvent(false, reason). Any other value, including the
     * -1 default for a missing "logouReason" extra, uses the no-argument constructor.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int reason = intent.getIntExtra("logouReason", -1);
            EventBus.getDefault().post((reason == LoginConstants.LOGOUT_REASON_OTHER_DEVICE_LOGIN ? new LogoutEvent(false, reason) : new LogoutEvent())
                    .setSource("broadcast"));
        }
    };

    /**
     * Both receivers share one try block, so if the first registration throws, the second is never
     * attempted. Failures are reported, not rethrown.
     */
    private void registerBroadcastReceiver() {
        try {
            registerReceiver(newMessageReceived, new IntentFilter("xiaop.message.received"));
            registerReceiver(logoutReceiver, new IntentFilter("action.app.logout"));
        } catch (Throwable e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * Called from onDestroy. Android throws IllegalArgumentException for a receiver that is not
     * registered; catching Throwable lets the rest of teardown continue.
     */
    private void unRegisterBroadcastReceiver() {
        try {
            unregisterReceiver(newMessageReceived);
            unregisterReceiver(logoutReceiver);
        } catch (Throwable e) {
            SogouPlus.onException(e);
        }
    }


    /**
     * Idempotent: a second call keeps the existing connector. The anonymous subclass routes each
     * onUpdate from the VPN service to updateVPNStatus.
     */
    private void initVPN() {
        if (mConn == null) {
            mConn = new VPNConnector(getApplicationContext(), false) {
                @Override
                public void onUpdate(OpenVpnService mService) {
                    updateVPNStatus(mService);
                }
            };
        }
    }

    /**
     * Unbinds and drops the connector so a later initVPN can create a fresh one. If unbind throws,
     * the error is reported and mConn keeps its old value.
     */
    private void destroyVPN() {
        try {
            if (mConn != null) {
                mConn.unbind();
                mConn = null;
            }
        } catch (Throwable e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * Fetches favourite emoji from the server. The local set is replaced only when the list is
     * non-empty, so an empty response leaves the cached set untouched; failures are reported.
     */
    public static void updateFavorEmoji() {
        XiaopServiceWrapper.getDefault().getAllFavorEmoji(0, 300)
        .compose(XiaopServiceWrapper.transformWithoutError())
        .subscribe(list -> {
            if (list != null && list.size() > 0) {
                EmojiUtils.updateFavorEmoji(list);
            }
        }, (Throwable e) -> {
            SogouPlus.onException(e);
        });
    }

    /**
     * Acts only on transitions: the new state is compared with the stored global one, which is
     * updated at the end, so repeated updates with the same state do nothing. Example: moving from
     * 3 to 5 reports status 2 and posts VPNStatusChangedEvent(1), and a second 5 is ignored.
     * States 1 to 4 all post 2. State 6 posts 0 and reports -1 only when a failure reason is
     * present. Any other value posts nothing but is still stored.
     */
    private void updateVPNStatus(OpenVpnService mService) {
        int newState = mService.getConnectionState();
        String connectFailReason = mService.getConnectFailReason();
        if (newState != GlobalVars.mVPNConnectionState) {
            if (newState == 5) {
                Log.e("vpnStatus:", "connected");
                reportVpnStatus(2, null);
                EventBus.getDefault().post(new VPNStatusChangedEvent(1));
            } else if (newState == 1 || newState == 2 || newState == 3 || newState == 4) {
                EventBus.getDefault().post(new VPNStatusChangedEvent(2));
            } else if (newState == 6) {
                Log.e("vpnStatus:", "disconnected");
                if (!TextUtils.isEmpty(connectFailReason)) {
                    reportVpnStatus(-1, connectFailReason);
                }
                EventBus.getDefault().post(new VPNStatusChangedEvent(0));
            }
            GlobalVars.mVPNConnectionState = newState;
        }
    }


    /**
     * Started-only service; binding is not supported.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * START_STICKY asks Android to recreate the service after it is killed, possibly with a null
     * intent, which is only logged here. The dynamic code loop and the VoIP manager are started on
     * every start command, not just the first.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand flags=" + flags + ",startId=" + startId + ",intent=" + intent);
        DynamicCodeManager.startDynamicCodeLoop();
        VoipManager.getInstance().start();
        return START_STICKY;
    }

    /**
     * Tears down roughly in reverse order of setup: stops the loops, unbinds the VPN, stops the
     * floating call service and unregisters the receivers. The instance is cleared before
     * super.onDestroy, so isReady turns false.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
        DynamicCodeManager.stopDynamicCodeLoop();
        VoipManager.getInstance().stop();
        destroyVPN();
        AndroidUtils.stopService(new Intent(this, FloatService.class));
        unRegisterBroadcastReceiver();
        instance = null;
        super.onDestroy();
    }

    private void startForeground() {
        Intent intent = MainUtils.getMainIntent();
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("实时接收消息，提供及时的提醒服务")
                .setContentIntent(pi)
                .build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        startForeground(101, notification);
    }

    /**
     * Runs on the posting thread and passes the same request code, result code and data to both
     * the shake manager and the sign-centre manager.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void bluetoothEnabled(BluetoothEnableEvent event) {
        ShakeManager.getInstance().bluetoothEnableCallback(event.requestCode,
                event.resultCode, event.data);
        SignCenterManager.getInstance().bluetoothCallback(event.requestCode,
                event.resultCode, event.data);
    }

    /**
     * Runs off the main thread. PollStatus polls the status for the event's red packet code. On
     * success, a red-packet chat message is built and sent to the bean's recipient in the topic
     * for its sid, and RedpackagePaySuccessEvent carries the send result; on failure, the event
     * carries false.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void checkRedpackageStatus(RedpackageStatusChangeEvent event) {
        PollStatus pollStatus = new PollStatus(event.getRedpCode(), result -> {
            if (result) {
                RedpCreateBean bean = event.getBean();
                Topic topic = Topic.getSingleTopicBySid(bean.getSid());
                BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
                RedPackageMBean redPackageMBean = new RedPackageMBean();
                redPackageMBean.setCode(bean.getCode());
                redPackageMBean.setStatus(-1);
                redPackageMBean.setTitle(bean.getTitle());
                redPackageMBean.setSummary("查看红包");
                // The message body is the encoded RedPackageMBean, typed as a red-packet chat
                // message.
                Message m = new Message(MessageManager.XMT_CHAT_RED_PACKAGE, redPackageMBean.encode());
                XMT_CHAT_RED_PACKAGE packageMessage = new XMT_CHAT_RED_PACKAGE();
                packageMessage.sendMessage(bean.getTo(), baseTopic, m)
                .subscribe((Boolean r) -> {
                    EventBus.getDefault().post(new RedpackagePaySuccessEvent(r));
                }, (Throwable e) -> {
                    SogouPlus.onException(e);
                });
            } else {
                EventBus.getDefault().post(new RedpackagePaySuccessEvent(false));
            }

        });
        pollStatus.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void xiaopUrlClicked(UrlClickEvent event) {
        String url = event.url;
        Map<String, String> paramMap = parseUrlParam(url);
        if (url.startsWith("xiaop://xiaopphone") && paramMap != null) {
            String uid = paramMap.get("uid");
            CallUtils.callOut(this, paramMap.get("phone"), true, uid);
        }
    }

    /**
     * Uses only the text between the first and second '?'. Each '&' piece is kept only if it
     * splits into exactly two parts on '='. Returns null when there is no query and an empty map
     * when no pair qualifies. Example: a?x=1&y&z=a=b yields {x=1}. Values are not URL-decoded, and
     * a repeated key keeps its last value.
     */
    private Map<String, String> parseUrlParam(String url) {
        Map<String, String> map = null;
        String[] arrStr = url.split("\\?");
        if (arrStr.length >= 2) {
            String params = arrStr[1];
            arrStr = params.split("&");
            map = new HashMap<String, String>();
            for (String str:arrStr) {
                String[] temp = str.split("=");
                if (temp.length == 2) {
                    map.put(temp[0], temp[1]);
                }
            }
        }
        return map;
    }

    /**
     * 清除指定sid 的消息未读数
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void cleanUnReadMsg(CleanMessageEvent event) {
        // Runs on a background thread. The read receipt for the whole sid is sent to the server
        // first; then unread non-voice messages are marked read locally in one batch write. Voice
        // messages keep their unread state locally.
        String sid = event.getSid();
        Topic topic = Topic.getSingleTopicBySid(sid);
        List<Message> messageList = MessageDBOperator.getUnreadMsgListExcludeVoice(sid);
        XMT_MSG_READ.sendMessage(GlobalVars.uid(), sid);
        int size = messageList.size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                messageList.get(i).setRead(true);
            }
            MessageDBOperator.addOrUpdateMsgList(messageList);
        }
        // Skips the topic write when the count is already zero; the global unread totals are
        // recomputed either way.
        if (topic.getUnreadCount() != 0) {
            topic.setUnreadCount(0);
            Topic.addOrUpdateTopic(topic);
        }
        TopicUtils.checkTopicUnReadNum();
    }

    /**
     * Main-thread handler for VPN connect and disconnect requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void controlVPN(VPNControlEvent event) {
        // Disconnect does nothing when no connector exists. Otherwise the server is told with
        // status 3 before the VPN service is stopped.
        if (event.isDisconnect()) {
            // 告知服务器断开 VPN
            if (mConn != null) {
                reportVpnStatus(3, null);
                mConn.service.stopVPN();
            }
        } else {
            // Status 1 is reported before the attempt, whether or not it later succeeds.
            reportVpnStatus(1, null);
            try {
                Intent toGrantPermission = new Intent(AppEnvVars.appContext, GrantPermissionsActivity.class);
                final String pkg = AndroidUtils.getPackageName();
                // Every stored profile is deleted, leaving only the newly created profile for the
                // configured host. The list is copied first so deletion does not alter the
                // collection being walked.
                List<VpnProfile> mVpnProfileList = new ArrayList<VpnProfile>(ProfileManager.getProfiles());
                if (mVpnProfileList.size() > 0) {
                    for (VpnProfile tmpVpnFile : mVpnProfileList) {
                        ProfileManager.delete(tmpVpnFile.getUUIDString());
                    }
                }
                String host = XiaopSharedPreferencesHelper.getVpnServerUrl("vpn.example");
                VpnProfile vpnProfile = ProfileManager.create(host);
                // The password is the letter p, then the current dynamic code, then the session
                // token, concatenated in that order. The user name is the uid.
                StringBuffer pwdSb = new StringBuffer();
                pwdSb.append("p").append(GlobalVars.gDynamicCode).append(GlobalVars.token());
                // The new profile's UUID is passed under a key prefixed with the package name.
                toGrantPermission.putExtra(pkg + ".UUID", vpnProfile.getUUID().toString());
                toGrantPermission.putExtra(OpenVpnService.VPN_USERNAME, GlobalVars.uid());
                toGrantPermission.putExtra(OpenVpnService.VPN_PASSWORD, pwdSb.toString());
                toGrantPermission.putExtra(OpenVpnService.VPN_GROUP, "vpnclient");
                toGrantPermission.setAction(Intent.ACTION_MAIN);
                // A Service has no activity task of its own, so Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from here.
                toGrantPermission.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(toGrantPermission);
            } catch (Exception e) {
                Log.e("vpn_error", "vpn connect failed", e);
                SogouPlus.onException(e);
            }
        }
    }

    /**
     * @param status -1 断开连接异常；1 请求手动连接请求；2 手动连接成功；3 手动断开连接
     * @param descs 异常描述
     */
    public static void reportVpnStatus(int status,  String descs) {
        // Fire-and-forget: the success value is ignored and failures are only reported, so callers
        // never learn whether the server received the status.
        XiaopServiceWrapper.getDefault().reportVpnStatus(status, descs)
        .compose(XiaopServiceWrapper.transform())
        .subscribe((Object obj) -> {

        }, (Throwable e) -> {
            SogouPlus.onException(e);
        });
    }

    /**
     * Hands the downloaded patch path to Tinker on a background thread. When the no-hot-fix flag
     * is set, the patch is ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void startInstallPatch(InstallPatchEvent e) {
        if (!XiaopVersions.getNoHotFixUpgrade()) {
            TinkerInstaller.onReceiveUpgradePatch(XiaopApp.getInstance().getApplication().getApplicationContext(),
                    e.getPatchPath());
        }
    }

    /**
     * A successful patch only records that a restart is pending; nothing is restarted here. A
     * failure is reported as an exception.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPatchResult(PatchEvent event) {
        if (event.isSuccess()) {
            XiaopVersions.saveHasNewPatchToRestart(true);
        } else {
            SogouPlus.onException(new Exception("patch installed failed "));
        }
    }

    /**
     * Sticky, so the latest BackgroundEvent is delivered as soon as this service registers.
     * Priority 100 places it ahead of lower-priority subscribers on the same thread mode.
     */
    @Subscribe(priority = 100, sticky = true, threadMode = ThreadMode.MAIN)
    public void onBackgroundChangeEvent(BackgroundEvent event) {
        // Without both a uid and a token neither branch runs, so logged-out transitions do not
        // stop or refresh anything.
        if (GlobalVars.isEmptyUid() || GlobalVars.isEmptyToken()) {
            return;
        }
        // Going to the background only stops the dynamic code loop. The foreground branch does not
        // restart it; onStartCommand does.
        if (event.isBackground) {
            DynamicCodeManager.stopDynamicCodeLoop();
        } else {
            // Notifications already shown by the app and by the push SDK are cleared. The refresh
            // calls below are then started, and most of them complete asynchronously.
            NotificationUtils.cancelAll();
            SogouPush.clearNotification(this);
            checkAd();
            checkPCLoginState();
            // 从后台至前台
            TransferScreenHelper.getInstance().updateScreenInfos();
            checkAllUnReadCount();
            updatePubKey(false);

            ModuleConfigUtils.updateModuleConfigs();
            HappyUtils.updateHappyConfig();

            checkOfflineMessage();  //检查并启动离线数据接收服务
        }
    }

    /**
     * 检查并开启离线消息接收服务
     */
    private void checkOfflineMessage() {
        // Starts MessageService with offline set to true, and only when a uid exists.
        if (!GlobalVars.isEmptyUid()) {
            Intent messageServiceIntent = new Intent(this, MessageService.class);
            messageServiceIntent.putExtra("offline", true);
            AndroidUtils.startService(messageServiceIntent);
        }
    }

    /**
     * Fetches the current ad and handles results on the IO scheduler. If no ad with its code is
     * stored, all images are downloaded before the ad and its images are saved. If the ad is
     * already known, only images whose local file is missing are downloaded again.
     */
    private void checkAd() {
        XiaopServiceWrapper.getDefault().getAd()
        .compose(XiaopServiceWrapper.transformWithoutError())
        .observeOn(Schedulers.io())
        .subscribe((AdInfo adInfo) -> {
            if (adInfo != null) {
                try {
                    List<AdInfo> adList = AdInfo.getAdInfoListByCode(adInfo.getCode());
                    if (adList.size() == 0) {
                        // Each image is requested at the screen width and saved as the ad image
                        // directory, then the image name, a dot and the configured format. flatMap
                        // pairs each image with its downloaded path.
                        Observable.from(adInfo.getImgs())
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .flatMap((AdImg adImg) -> {
                            String remoteFile = XiaopUtils.getImgPathByWidth(adImg.getImg(),
                                    (int) PhoneStates.getScreenWidthPixels(this));
                            String localFile = new StringBuffer().append(FilePathUtils.getAdImageDir())
                                    .append(File.separator)
                                    .append(adImg.getImg())
                                    .append(".")
                                    .append(Configs.imageFormat).toString();
                            return ImageUtils.downLoadImg(remoteFile, localFile).map(x -> Pair.of(adImg, x));
                        })
                        .buffer(adInfo.getImgs().size())
                        .subscribe((List<Pair<AdImg, String>> result) -> {
                            // buffer(count) waits for as many results as there are images and
                            // emits them together, so this save runs once. A download error goes
                            // to the error handler instead, so no ad row is written.
                            try {
                                long insertResult = AdInfo.addOrUpdateAdInfo(adInfo);
                                // Images are saved only if the ad row was written.
                                if (insertResult > 0) {
                                    for (AdImg img : adInfo.getImgs()) {
                                        img.setCode(adInfo.getCode());
                                        long tmpResult = AdImg.addOrUpdateAdImg(img);
                                        // After the rollback no ad with this code is stored, so
                                        // the next foreground check takes the full download branch
                                        // again.
                                        if (tmpResult <= 0) {
                                            // 图片保存失败，回滚广告数据
                                            AdInfo.removeAdInfoByCode(adInfo.getCode());
                                            AdImg.removeAdImgByCode(adInfo.getCode());
                                            break;
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                SogouPlus.onException(e);
                            }
                        }, (Throwable e) -> {
                            SogouPlus.onException(e);
                        });
                    } else {
                        // For a known ad there are no database writes. Each missing image is
                        // downloaded independently, and its result is only logged.
                        for (AdImg adImg : adInfo.getImgs()) {
                            String localFile = new StringBuffer().append(FilePathUtils.getAdImageDir())
                                    .append(File.separator)
                                    .append(adImg.getImg())
                                    .append(".")
                                    .append(Configs.imageFormat).toString();

                            File file = new File(localFile);
                            if (!file.exists()) {
                                String remoteFile = XiaopUtils.getImgPathByWidth(adImg.getImg(),
                                        (int) PhoneStates.getScreenWidthPixels(this));
                                ImageUtils.downLoadImg(remoteFile, localFile)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .subscribe((String path) -> {
                                    Log.e("redownloadAd", path);
                                }, (Throwable e) -> {
                                    SogouPlus.onException(e);
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    SogouPlus.onException(e);
                }
            }
        }, (Throwable e) -> {
            SogouPlus.onException(e);
        });
    }

    /**
     * Refreshes the current user's record from the server. The local row's _id is copied onto the
     * fetched user so addOrUpdateUser updates that row instead of adding another. The global user
     * is then replaced and DeviceLoginStatusChangeEvent is posted.
     */
    public static final void checkPCLoginState() {
        XiaopServiceWrapper.getDefault().getUserInfo(GlobalVars.uid(), true, false)
        .compose(XiaopServiceWrapper.transformWithoutError())
        .subscribe((User user) -> {
            if (user != null) {
                User mUser = User.getSingleUserByUid(GlobalVars.uid());
                if (mUser != null) {
                    user.set_id(mUser.get_id());
                }
                User.addOrUpdateUser(user);
                GlobalVars.user = user;
                EventBus.getDefault().post(new DeviceLoginStatusChangeEvent());
            }
        }, (Throwable e) -> {
            SogouPlus.onException(e);
        });
    }

    /**
     * Copies the server's unread totals into the existing global object instead of replacing it,
     * then persists them. It posts a sticky event so subscribers that register later still receive
     * the change.
     */
    public static void checkAllUnReadCount() {
        XiaopServiceWrapper.getDefault().getAllUnReadCount()
        .compose(XiaopServiceWrapper.transform())
        .subscribe((AllUnReadInfoBean allUnReadInfo) -> {
            if (allUnReadInfo != null) {
                GlobalVars.unReadInfo.copy(allUnReadInfo);
                GlobalSPUtils.saveAllUnReadInfoBean(GlobalVars.unReadInfo);
                EventBus.getDefault().postSticky(new AllUnReadInfoChangeEvent());
            }

        }, (Throwable e) -> {
            SogouPlus.onException(e);
        });
    }

    public static void syncMessage() {
    }

    /**
     * Fetches the public key only when forced or when none is held. An empty response keeps the
     * old key; a fetched key is stored both in memory and in shared preferences.
     */
    public static void updatePubKey(boolean isForce) {
        if (isForce || TextUtils.isEmpty(GlobalVars.pubKey())) {
            XiaopServiceWrapper.getDefault().getPubKey()
            .compose(XiaopServiceWrapper.transform())
            .subscribe((String pubkey) -> {
                if (!TextUtils.isEmpty(pubkey)) {
                    GlobalVars.pubKey(pubkey);
                    XiaopSharedPreferencesHelper.savePubKey(pubkey);
                }
            }, (Throwable e) -> {
                SogouPlus.onException(e);
            });
        }
    }

    /**
     * Shaking is switched off while a call is incoming, dialing or active, and back on when it
     * disconnects. Other states leave the setting unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stateChanged(StateChangeEvent event) {
        switch (event.state) {
            case INCOMING:
            case DIALING:
            case ACTIVE:
                ShakeManager.getInstance().setShakeAble(false);
                break;
            case DISCONNECTED:
                ShakeManager.getInstance().setShakeAble(true);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the dynamic code loop, VoIP and the floating window service on logout. The service
     * itself keeps running, with its receivers, its EventBus subscription and any VPN connector.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        DynamicCodeManager.stopDynamicCodeLoop();
        VoipManager.getInstance().stop();
        AndroidUtils.stopService(new Intent(this, FloatService.class));
    }


}
