/*
 * Hosts the main screen after login and sends the user back to login whenever the stored uid is
 * empty. On each resume it turns the current intent into a navigation target (a xiaop URL, a topic
 * sid or a work-page jump), then clears that intent so it is handled once. Delayed handler
 * messages spread start-up work over time: client auth checks, starting background services and
 * push, and an upgrade check. Bluetooth is set up on each resume and torn down on each pause.
 * Event-bus subscribers react to patch results and scan requests.
 */
package com.evrovan.xiaop_android.business.main.controllers;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;

import com.clj.fastble.BleManager;
import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.push.sdk.SogouPush;
import com.evrovan.util.basic.Ints;
import com.evrovan.util.basic.Longs;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.auth.ClientAuthUtils;
import com.evrovan.xiaop_android.business.background_service.MessageService;
import com.evrovan.xiaop_android.business.background_service.XiaopKeepLiveService;
import com.evrovan.xiaop_android.business.event.NewTopicReceivedEvent;
import com.evrovan.xiaop_android.business.happy.fragment.HappyDetailFragment;
import com.evrovan.xiaop_android.business.login.LoginUtils;
import com.evrovan.xiaop_android.business.main.event.BackToMainEvent;
import com.evrovan.xiaop_android.business.message.MessageCache;
import com.evrovan.xiaop_android.business.message.SyncMessageHelper;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.controller.ServiceNoInfoFragment;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.OldTODOTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.TODOTopic;
import com.evrovan.xiaop_android.business.mywork.MyWorkUtils;
import com.evrovan.xiaop_android.business.upgrade.Upgrader;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.config.XiaopVersions;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.qrcode.QRCodeHelper;
import com.evrovan.xiaop_android.qrcode.event.StartScanEvent;
import com.evrovan.xiaop_android.shake.ShakeMonitor;
import com.evrovan.xiaop_android.tinker.event.PatchEvent;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.voip.linphone.service.LinphoneService;

import java.util.Map;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    /**
     * Three consecutive message ids (0x111, 0x112, 0x113), so handleMessage and removeMessages can
     * tell the delayed tasks apart.
     */
    private static final int MSG_AUTH_DELAY_CHECK = 0x111;
    private static final int MSG_SERVICE_CHECK = MSG_AUTH_DELAY_CHECK + 1;
    private static final int MSG_UPGRADE_CHECK = MSG_AUTH_DELAY_CHECK + 2;
    /**
     * Entry URL, read from the "uri" extra only when the activity is first created and handed to
     * MainFragment.
     */
    private String recordUri;//入口Url
    /**
     * True until the first onResume, so the auth and upgrade checks are scheduled once per
     * activity instance.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // If the login check fails, the method returns before any user data, caches or fragments
        // are set up, because checkLoginState has already finished this activity.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_main);
        rootView = (ViewGroup) findViewById(R.id.windowRootLayout);
        setSwipeBackEnable(false);
        //登录信息失效，直接返回
        if (!checkLoginState()) {
            return;
        }
        XiaopApp.getInstance().initUserData();
        TopicCache.getInstance().refresh(false);
        MessageCache.getInstance().refresh(false);

        // On a recreated activity the saved state is present, so this block is skipped and no
        // second root fragment is loaded; the permission prompt is skipped as well.
        if (savedInstanceState == null) {
            recordUri = getIntent().getStringExtra("uri");
            loadRootView();
            requestPermissions();
        }
        registerKeyboardListener();
        // Message sync starts on every creation that passes the login check, whether or not state
        // was restored.
        SyncMessageHelper.start();
    }

    private void loadRootView() {
        Log.d(TAG, "loadRootView recordUri=" + recordUri);
        // An empty or null recordUri selects the argument-less MainFragment.
        if (!TextUtils.isEmpty(recordUri)) {
            loadRootFragment(R.id.windowRootLayout, MainFragment.newInstance(recordUri));
        } else {
            loadRootFragment(R.id.windowRootLayout, MainFragment.newInstance());
        }
    }

    private void requestPermissions() {
        String versionCode = XiaopVersions.getVersionCode();
        // Compares the stored version code with a fixed code. On any mismatch the code is saved,
        // so the prompt does not repeat while the stored value matches. The request is posted 1000
        // ms later on the root view rather than run during onCreate.
        if (!"2020040242".equals(versionCode)) {
            XiaopVersions.saveVersionCode();
            findViewById(R.id.windowRootLayout).postDelayed(
                    ()->{
                        //首次运行当前版本,主动检查权限
                        XiaopAndPermissionUtils.requestAllPermissions(this, 0);
                    }, 1000);
        }
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        // Transparent status and navigation bars, but the layout is not laid out full screen.
        return super.setImmersionBar(immersionBar).transparentBar().fullScreen(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent intent=" + intent);
        // The new intent replaces the stored one; onResume, which runs after onNewIntent, then
        // reads it through getIntent in parseIntent.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the login check because the uid can be cleared while the activity is paused.
        if (!checkLoginState()) {
            return;
        }
        Log.d(TAG, "onResume isFirst=" + isFirst);
        if (isFirst) {
            //延迟校验授权信息，不影响应用启动速度
            handler.removeMessages(MSG_AUTH_DELAY_CHECK);
            handler.sendEmptyMessageDelayed(MSG_AUTH_DELAY_CHECK, 1500);

            //延迟应用升级检查
            handler.removeMessages(MSG_UPGRADE_CHECK);
            handler.sendEmptyMessageDelayed(MSG_UPGRADE_CHECK, 3000);
        }
        //启动小欧保活服务
        handler.removeMessages(MSG_SERVICE_CHECK);
        // The service check is rescheduled on every resume, 500 ms later, with arg1 set to 1 only
        // on the first resume. isFirst is cleared right after, so later resumes skip the auth and
        // upgrade checks.
        handler.sendMessageDelayed(Message.obtain(handler, MSG_SERVICE_CHECK, isFirst ? 1 : 0, 0), 500);
        isFirst = false;

        try {
            // BLE is set up again on each resume because onPause destroys it: one reconnect
            // attempt after 5000 ms, a 20000 ms connect timeout and a 5000 ms operation timeout.
            // Failures are reported, not thrown.
            BleManager.getInstance().init(XiaopApp.getInstance().getApplication());
            BleManager.getInstance()
                    .enableLog(false)
                    .setReConnectCount(1, 5000)
                    .setConnectOverTime(20000)
                    .setOperateTimeout(5000);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        try {
            // Any Throwable from intent handling is reported so that a bad link cannot crash
            // onResume.
            parseIntent(getIntent());
        } catch (Throwable e) {
            SogouPlus.onException(e);
        }
    }

    //检查登录状态，如已失效，返回登录页面
    private boolean checkLoginState() {
        boolean ret;

        // A non-empty uid is treated as a valid login. Otherwise the current intent is passed to
        // the login page so the pending target can follow, and this activity finishes.
        if (!GlobalVars.isEmptyUid()) {
            ret = true;
        } else {
            //登录信息失效，返回登录页面
            ret = false;
            Intent intent = getIntent();
            LoginUtils.enterLoginPage(0, intent);
            finish();
        }
        return ret;
    }

    private void parseIntent(Intent intent) {
        printIntent(TAG, intent);
        if (intent != null) {

            Uri uri = intent.getData();
            // The intent's data URI takes priority. The "uri" extra is used only when the data is
            // missing or empty.
            String strUri = uri != null ? uri.toString() : null;
            if (TextUtils.isEmpty(strUri)) {
                strUri = intent.getStringExtra("uri");
            }
            String sid = intent.getStringExtra("sid");
            long serviceMsgID = Longs.parseLong(intent.getStringExtra("mid"));

            //清空intent数据，避免二次处理
            setIntent(null);

            if (!TextUtils.isEmpty(strUri)) {
                checkUriAction(strUri);
            } else {
                //根据sid判断跳转到工作还是聊天页面
                BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(sid);
                if (baseTopic instanceof TODOTopic || baseTopic instanceof OldTODOTopic) {
                    jumpToWork();
                } else {
                    //其他情况下，跳转到聊天页面
                    jumpToChat(sid, serviceMsgID);
                }
            }
        }
    }

    private void checkUriAction(String strUri) {
        //分析Uri对应的页面入口
        try {
            // params.first is the action path and params.second is the query map. Slashes are
            // removed, so "/webview" becomes "webview". An action that matches none of the
            // branches below does nothing.
            Pair<String, Map<String, String>> params = XiaopUtils.parseXiaoPUrl(strUri);
            String action = TextUtils.isEmpty(params.first) ? "" : params.first.replaceAll("/", "");

            if ("webview".equals(action)) {
                //打开WebView页面
                if (params.second.containsKey("url")) {
                    // Without a "url" parameter the webview action is ignored.
                    start(WebViewFragment.newInstance(params.second.get("url")));
                }
            } else if ("open-stanza".equals(action)) {
                //跳转到聊天页面
                jumpToChat(Ints.parseInt(params.second.get("tp"), 10, -1), params.second.get("id"));
            } else if ("jumpChat".equals(action)) {
                //跳转到聊天页面
                jumpToChat(params.second.get("topicid"), Longs.parseLong(params.second.get("msgid")));
            } else if ("jumpMyWork".equals(action)) {
                //跳转到工作页面
                jumpToWork();
            } else if ("happy".equals(action)) {
                //乐活详情
                String code = params.second.get("code");
                // A happy link without a code shows a toast with the full URL instead of opening
                // the detail page.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.toast("没有code的url(" + strUri + ")");
                } else {
                    start(HappyDetailFragment.newInstance(code, -1));
                }
            }
        } catch (Exception e) {
            // Parsing or lookup errors are reported and the link is dropped, leaving the current
            // page in place.
            SogouPlus.onException(e);
        }
    }

    private void jumpToChat(int type, String id) {
        Log.d(TAG, "jumpToChat type=" + type + ",id=" + id);
        // Only types 0, 1 and 2 with a non-empty id are handled. For example, type 3 or an empty
        // id does nothing. Type 0 goes through checkChatTopic and opens the chat for any found
        // topic, without a membership check.
        if (type >= 0 && type <= 2 && !TextUtils.isEmpty(id)) {
            if (type == 0) {
                TopicUtils.checkChatTopic(id, "", (topic, isMember, error) -> {
                    //如果存在非成员，可以直接跳转过去
                    if (topic != null) {
                        EventBus.getDefault().post(new BackToMainEvent());
                        new ChatUtils.Launcher(topic).fire();
                    }
                });
            } else {
                // Type 2 adds a prefix to the id with appendKHead before the lookup, while type 1
                // uses the id as is. A non-member gets the service info page instead of the chat.
                TopicUtils.checkTopic(type == 2 ? XiaopUtils.appendKHead(id) : id, "",
                        (topic, isMember, error) -> {
                            if (topic != null) {
                                if (isMember) {
                                    // BackToMainEvent is posted before the chat launcher fires, so
                                    // the main screen is reset underneath the chat.
                                    EventBus.getDefault().post(new BackToMainEvent());
                                    new ChatUtils.Launcher(topic).fire();
                                } else {
                                    //服务非成员，需要进入非成员页面
                                    start(ServiceNoInfoFragment.newInstance(topic));
                                }
                            }
                        });
            }
        }
    }

    private void jumpToChat(String sid, long msgServerID) {
        Log.d(TAG, "jumpToChat sid=" + sid + ",msgServerID=" + msgServerID);
        // An empty sid does nothing. msgServerID is only logged here and is not passed to the
        // launcher.
        if (!TextUtils.isEmpty(sid)) {
            //判断是否存在sid对应的Topic
            TopicUtils.checkTopic(sid, "", (topic, isMember, error) -> {
                //如果存在非成员，可以直接跳转过去
                if (topic != null) {
                    EventBus.getDefault().post(new BackToMainEvent());
                    new ChatUtils.Launcher(topic).fire();
                }
            });
        }
    }

    private void jumpToWork() {
        //跳转到工作页面
        EventBus.getDefault().post(new BackToMainEvent(3));
        new MyWorkUtils.Launcher().fire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause recordUri=" + recordUri);
        try {
            // Disconnects devices and destroys the BLE manager on each pause. onResume initialises
            // it again.
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
        } catch (Throwable e) {
            SogouPlus.onException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        //停止延迟检查，避免非法访问
        handler.removeMessages(MSG_AUTH_DELAY_CHECK);
        handler.removeMessages(MSG_SERVICE_CHECK);
        handler.removeMessages(MSG_UPGRADE_CHECK);

        //关闭摇一摇监听
        ShakeMonitor.stopMonitor(this);
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == MSG_AUTH_DELAY_CHECK) {
            // Runs both client auth checks on the main thread once the 1500 ms delay ends.
            ClientAuthUtils.checkMemBean();
            ClientAuthUtils.checkMemClientAuthInfo();
        } else if (msg.what == MSG_SERVICE_CHECK) {
            // Checks the uid again because it may have been cleared during the 500 ms delay. It
            // starts the keep-alive, VoIP and message services, with the message service in online
            // mode, then starts push and posts a refresh event.
            if (!GlobalVars.isEmptyUid()) {
                Intent serviceIntent = new Intent(this, XiaopKeepLiveService.class);
                AndroidUtils.startService(serviceIntent);
                serviceIntent = new Intent(this, LinphoneService.class);
                AndroidUtils.startService(serviceIntent);
                serviceIntent = new Intent(this, MessageService.class);
                serviceIntent.putExtra("offline", false);
                AndroidUtils.startService(serviceIntent);

                SogouPush.startPush();

                //刷新页面
                EventBus.getDefault().post(new NewTopicReceivedEvent());
            }
        } else if (msg.what == MSG_UPGRADE_CHECK) {
            //本地无新版本信息时，异步请求后再检查升级
            if (!Upgrader.getInstance().doUpgradeWithLocalNewVersionInfo(this)) {
                Upgrader.getInstance().asyncRequestNewVersionInfo()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((r) -> {
                        }, (e) -> {
                        }, () -> Upgrader.getInstance().doUpgradeWithLocalNewVersionInfo(this));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Fragment transitions use the library's horizontal slide animator.
        return new DefaultHorizontalAnimator();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPatchResult(PatchEvent event) {
        // Runs on a background thread. On success the process restarts only when the app is in the
        // background: the restart flag is reset, the service restart is requested, then the
        // process kills itself. In the foreground nothing happens here.
        if (event.isSuccess()) {
            //应用在后台时重启以加载补丁
            if (AppEnvVars.isBackground) {
                //重置标志位
                XiaopVersions.saveHasNewPatchToRestart(false);
                //重启服务
                XiaopApp.getInstance().restartService();
                //自杀进程
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else {
            //现在补丁的安装过程是静默安装
            SogouPlus.onException(new Exception("patch installed failed "));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartScan(StartScanEvent event) {
        // Runs on the main thread and passes the event's scan config and request code to the QR
        // scanner.
        QRCodeHelper.startScan(this, event.qrCodeConfig, event.requestCode);
    }
}
