/*
 * Boots and runs the app process as the Tinker application delegate: onBaseContextAttached
 * installs MultiDex and Tinker, then onCreate stores the singleton and shared context, does light
 * setup on the main thread and pushes heavier setup into initApp on the io scheduler. The same
 * object is registered as the activity lifecycle callback, keeping weak references to live
 * activities and the current activity in AppEnvVars, and it subscribes to EventBus for login,
 * logout and shake events. Those events drive session setup and teardown through GlobalVars, the
 * shared preferences helper and the manager singletons. An inner observer on ProcessLifecycleOwner
 * reports foreground and background changes. getInstance returns null until onCreate runs, and the
 * event handlers only fire once initApp has reached its EventBus registration.
 */
package com.evrovan.xiaop_android.business;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import app.openconnect.OpenVpnUtils;

import cn.dreamtobe.filedownloader.OkHttp3Connection;

import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evernote.android.job.JobManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.stetho.Stetho;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.LogUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.imnjh.imagepicker.PickerConfig;
import com.imnjh.imagepicker.SImagePicker;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.ralrorex.meshsdk.ILogCallback;
import com.ralrorex.meshsdk.MeshManager;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.fresco.CustomCacheKeyFactory;
import com.evrovan.plus.Configs;
import com.evrovan.plus.SogouPlus;
import com.evrovan.push.sdk.SogouPush;
import com.evrovan.util.basic.Objects;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.auth.ClientAuthUtils;
import com.evrovan.xiaop_android.business.background_service.MessageService;
import com.evrovan.xiaop_android.business.background_service.XiaopKeepLiveService;
import com.evrovan.xiaop_android.business.event.BackgroundEvent;
import com.evrovan.xiaop_android.business.happy.HappyUtils;
import com.evrovan.xiaop_android.business.login.LoginSPUtils;
import com.evrovan.xiaop_android.business.login.LoginUtils;
import com.evrovan.xiaop_android.business.login.activity.LoginActivity;
import com.evrovan.xiaop_android.business.login.event.LoginEvent;
import com.evrovan.xiaop_android.business.login.event.LogoutEvent;
import com.evrovan.xiaop_android.business.main.controllers.MainUtils;
import com.evrovan.xiaop_android.business.message.EmojiUtils;
import com.evrovan.xiaop_android.business.message.MessageCache;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.emotion.iconlist.IOSEmotionPList;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.ndisk.CloudDiskContants;
import com.evrovan.xiaop_android.business.ndisk.CloudDiskHelper;
import com.evrovan.xiaop_android.business.transferscreen.TransferScreenHelper;
import com.evrovan.xiaop_android.business.upgrade.Upgrader;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.business.voip.floating.FloatService;
import com.evrovan.xiaop_android.business.voip.manager.VoipManager;
import com.evrovan.xiaop_android.business.webview.WebViewUtils;
import com.evrovan.xiaop_android.calendar.CalendarChecker;
import com.evrovan.xiaop_android.config.XiaopVersions;
import com.evrovan.xiaop_android.editor.activity.FileViewActivity1;
import com.evrovan.xiaop_android.global.GlobalSPUtils;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.log.Logger;
import com.evrovan.xiaop_android.map.MapReporter;
import com.evrovan.xiaop_android.map.MapUtils;
import com.evrovan.xiaop_android.mqtt.MQTTHelperV2;
import com.evrovan.xiaop_android.mqtt.job.MQTTKeepLiveJobCreator;
import com.evrovan.xiaop_android.notify.NotificationUtils;
import com.evrovan.xiaop_android.notify.NotifySwitchUtils;
import com.evrovan.xiaop_android.push.PushReceiver;
import com.evrovan.xiaop_android.set.AppDataUpgradeUtils;
import com.evrovan.xiaop_android.shake.ShakeManager;
import com.evrovan.xiaop_android.shake.ShakeMonitor;
import com.evrovan.xiaop_android.shake.ShakeSPUtils;
import com.evrovan.xiaop_android.shake.event.ShakeStartEvent;
import com.evrovan.xiaop_android.share.activity.BuddyShareActivity2;
import com.evrovan.xiaop_android.share.activity.CloudDiskShareActivity2;
import com.evrovan.xiaop_android.share.activity.HappyShareActivity1;
import com.evrovan.xiaop_android.tinker.TinkerManager;
import com.evrovan.xiaop_android.tinker.log.MyLogImp;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.utilities.FrescoImageLoader;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.linphone.LinphoneContext;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.lang.ref.WeakReference;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import mobile.log.RLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 小P应用级Application
 */

public class XiaopApp extends DefaultApplicationLike implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "XiaopApp";
    /**
     * Set in onCreate; getInstance returns null before that, so callers that run during
     * onBaseContextAttached cannot use it.
     */
    private static XiaopApp sInstance = null;
    /**
     * Public flag that onCreate sets to true on each process start.
     */
    public boolean isFirstStart;
    /**
     * Cleared whenever the process goes to the background in onAppDidEnterBackground.
     */
    public boolean isVoipServiceStarted = false;
    /**
     * Created lazily by registerToWX during initApp on the io thread; getmIwxapi returns null
     * until that step has run.
     */
    private IWXAPI mIwxapi;
    /**
     * Weak references, so this list never keeps a destroyed activity in memory; entries are added
     * in onActivityCreated and pruned in onActivityDestroyed, and its size decides when calls are
     * torn down.
     */
    private List<WeakReference<Activity>> activityRefList = new ArrayList<>();

    /**
     * Tinker builds this delegate and passes its launch flags and timestamps straight to
     * DefaultApplicationLike; no state is set up here.
     */
    public XiaopApp(Application application, int tinkerFlags,
                    boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                    long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    public static XiaopApp getInstance() {
        return sInstance;
    }

    /**
     * Runs before onCreate. MultiDex must be installed before classes from secondary dex files are
     * touched, and the custom Tinker log class is set before installTinker so that install
     * messages go through it.
     */
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        Log.d(TAG, "onBaseContextAttached");
        MultiDex.install(getApplication());
        TinkerManager.setTinkerApplicationLike(this);
        TinkerManager.initFastCrashProtect();
        //开启升级重试功能
        TinkerManager.setUpgradeRetryEnable(true);
        //设置自定义log类
        TinkerInstaller.setLogIml(new MyLogImp());
        //安装tinker
        TinkerManager.installTinker(this);
        // Obtains the Tinker singleton for this application once installation has run.
        Tinker.with(getApplication());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        //在主线程初始化，则其处理耗时应尽量短
        sInstance = this;
        isFirstStart = true;
        // Must be set before the calls below, which all read AppEnvVars.appContext.
        AppEnvVars.appContext = getApplication().getApplicationContext();
        // The temporary directory is emptied on every process start, so nothing stored there
        // survives a restart.
        FileUtils.deleteFile(FilePathUtils.getTemporaryDir());
        // setWork receives false for test packages and true otherwise; exception collection is on
        // and activity collection is off.
        Configs configs = new Configs.Builder()
                .setAppId("SOGOU_PLUS_APP_ID")
                .setChannel("default")
                .setIsEncrypt(true).setUseHttps(false)
                .setIsInputApp(false).setInitDelay(0L)
                .setCollectException(true).setCollectActivity(false)
                .setSessionTimeout(5).setWork(!XiaopVersions.isTestPackage())
                .build();
        SogouPlus.init(AppEnvVars.appContext, configs);
        // The image pipeline reuses the service wrapper's OkHttp client and a custom cache key
        // factory; Fresco has to be initialized before any drawee view is inflated.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory
                .newBuilder(AppEnvVars.appContext, XiaopServiceWrapper.defaultWrapper().getHttpClient())
                .setCacheKeyFactory(new CustomCacheKeyFactory())
                .build();
        Fresco.initialize(AppEnvVars.appContext, config);
        initSogouPush();
        MapUtils.init();
        WebViewUtils.init();
        // From here on this object receives every activity lifecycle callback, which feeds
        // activityRefList and the current activity reference.
        getApplication().registerActivityLifecycleCallbacks(this);

        //在异步执行耗时的操作，初始化异步API和异步事件队列
        initApp().subscribeOn(Schedulers.io())
                .subscribe(rst -> {
                }, throwable -> SogouPlus.onException(throwable));

        // Emotion icons load in parallel with initApp on the io scheduler; the loaded list is
        // discarded here and only failures are reported to SogouPlus.
        IOSEmotionPList.getInstance().loadEmotions()
                .subscribeOn(Schedulers.io())
                .subscribe(emotionList -> {
                }, throwable -> SogouPlus.onException(throwable));

        // A stored no-hot-fix version other than "4.3.4" is cleared together with the no-hot-fix
        // upgrade flag; for example a stored "4.2.0" is removed, while "4.3.4" or an empty value
        // leaves both untouched.
        String currentNoUpgradeVer = XiaopVersions.getCurrentNoHotFixVersion();
        String BREAK_PATCH_VERSION = "4.3.4";
        if (!TextUtils.isEmpty(currentNoUpgradeVer)) {
            if (!currentNoUpgradeVer.equals(BREAK_PATCH_VERSION)) {
                XiaopVersions.removeCurrentNoHotFixVersion();
                XiaopVersions.removeNoHotFixUpgrade();
            }
        }
        // A non-empty token means a user was logged in from an earlier run, so door state and
        // emoji files are checked without waiting for a login event.
        if (!TextUtils.isEmpty(GlobalVars.token())) {//已登录时检查开门状态和表情完整性
            ShakeManager.getInstance().checkAndEnterOpenDoorState();
            EmojiUtils.checkEmojiIntegrity();
        }
    }

    public IWXAPI getmIwxapi() {
        return mIwxapi;
    }

    /**
     * The null check makes this idempotent: the API object is created and the app registered only
     * on the first call, with signature checking turned off.
     */
    private void registerToWX() {
        if (mIwxapi == null) {
            mIwxapi = WXAPIFactory.createWXAPI(
                    getApplication().getApplicationContext(),
                    "WX_APP_ID_PLACEHOLDER", false);
            mIwxapi.registerApp("WX_APP_ID_PLACEHOLDER");
        }
    }

    /**
     * Cold observable: nothing runs until onCreate subscribes on the io scheduler. Steps run in
     * order, and the first exception skips all later steps and goes to onError, which onCreate
     * reports to SogouPlus. On success it emits a single true, so LATEST backpressure never drops
     * anything.
     */
    private Observable<Boolean> initApp() {
        return Observable.fromEmitter(emitter -> {
            try {
                // networkaddress.cache.ttl is the security property the JVM reads for its DNS
                // cache; setting it to 1 keeps successful lookups for only one second, so address
                // changes are picked up quickly.
                System.setProperty("networkaddress.cache.ttl", "1");
                Security.setProperty("networkaddress.cache.ttl", "1");
                RLog.DEBUG = false;
                ScreenShare.getInstance().init(getApplication().getApplicationContext());
                initFFmpeg();
                OpenVpnUtils.init();
                Stetho.initializeWithDefaults(getApplication());
                Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(getApplication())));
                // Only after this line do onLoginEvent, onLogoutEvent and onShakeStart receive
                // events; if an earlier step throws, this object is never registered.
                EventBus.getDefault().register(this);
                LogUtils.setLogTag("xiaop");
                // Release builds log at INFO and above and omit the calling location; debug builds
                // keep the LogUtils defaults.
                if (!XiaopVersions.isDebugMode()) {
                    LogUtils.setLogLevel(LogUtils.Level.INFO);
                    LogUtils.setLogCaller(false);
                }
                // Adds the creator for MQTT keep-alive jobs so that scheduled jobs of that kind
                // can be rebuilt by the job manager.
                JobManager.create(getApplication()).addJobCreator(new MQTTKeepLiveJobCreator());
                SImagePicker.init(
                        new PickerConfig.Builder()
                                .setAppContext(getApplication())
                                .setImageLoader(new FrescoImageLoader())
                                .setToolbaseColor(getApplication().getResources().getColor(R.color.colorPrimary))
                                .build());
                // setupOnApplicationOnCreate prepares the downloader at application start; the
                // init call then supplies an OkHttp3-based connection creator for downloads.
                FileDownloader.setupOnApplicationOnCreate(getApplication());
                // Foreground and background changes for the whole process reach
                // AppLifecycleListener from this point.
                ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
                FileDownloader.init(getApplication(),
                        new DownloadMgrInitialParams.InitCustomMaker()
                                .connectionCreator(new OkHttp3Connection.Creator()));
                registerToWX();
                checkComponentState();
                // getInstance is already non-null here, because onCreate sets sInstance before
                // subscribing to initApp.
                MeshManager.getInstance().init(XiaopApp.getInstance().getApplication());
                Logger.setLogLevel(4);
                // Mesh SDK logs are forwarded into the app Logger; logE forwards only the tag and
                // content, not the throwable.
                com.ralrorex.meshsdk.util.Logger.setLogCallBack(new ILogCallback() {
                    @Override
                    public void logD(String tag, String content) {
                        Logger.d(tag, content);
                    }

                    @Override
                    public void logI(String tag, String content) {
                        Logger.i(tag, content);
                    }

                    @Override
                    public void logE(String tag, String content, Throwable throwable) {
                        Logger.e(tag, content);
                    }
                });
                // Reached only when every step above has returned without throwing.
                emitter.onNext(true);
                emitter.onCompleted();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * loadBinary reports asynchronously through the handler, which only logs.
     * FFmpegNotSupportedException is caught here, so an unsupported device does not stop initApp.
     */
    private void initFFmpeg() {
        try {
            FFmpeg.getInstance(getApplication()).loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Log.e(TAG, "FFmpeg init failure");
                }

                @Override
                public void onSuccess() {
                    Log.e(TAG, "FFmpeg init success");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void initSogouPush() {
        SogouPush.onApplicationCreate(getApplication());
    }

    /**
     * Each of the four share and file-view activities is forced into the enabled state. A result
     * of 1 (COMPONENT_ENABLED_STATE_ENABLED) is left alone; default (0) or disabled (2) is set to
     * enabled with DONT_KILL_APP, so the running process keeps going. For example, a state of 0
     * becomes 1, and the second log line shows newState=1.
     */
    private void checkComponentState() {
        PackageManager pm = getApplication().getPackageManager();
        Class[] activityClass = {FileViewActivity1.class, BuddyShareActivity2.class,
                HappyShareActivity1.class, CloudDiskShareActivity2.class};
        for (Class activity : activityClass) {
            ComponentName componentName = new ComponentName(getApplication(), activity);
            int state = pm.getComponentEnabledSetting(componentName);
            Log.d(TAG, "checkComponentState state=" + state + ",componentName=" + componentName);
            if (pm.getComponentEnabledSetting(componentName) != 1) {
                pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                state = pm.getComponentEnabledSetting(componentName);
                Log.d(TAG, "checkComponentState newState=" + state + ",componentName=" + componentName);
            }
        }
    }

    /**
     * Reverses the onCreate and initApp setup: stops EventBus delivery to this object, shake
     * monitoring, VoIP and map services, and drops the current activity reference.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.d(TAG, "onTerminate");
        EventBus.getDefault().unregister(this);
        ShakeMonitor.stopMonitor(null);
        VoipManager.getInstance().stop();
        MapUtils.destroy();
        AppEnvVars.currentActivityRef = null;
    }

    /**
     * Acts only while a uid is set. It arms a wall-clock alarm (RTC, which does not wake the
     * device) to start MessageService 500 ms from now. The fixed request code with
     * FLAG_CANCEL_CURRENT cancels any earlier pending intent for that code, so repeated calls keep
     * only the latest alarm.
     */
    public void restartService() {
        if (!TextUtils.isEmpty(GlobalVars.uid())) {
            Intent xiaopServiceIntent = new Intent(AppEnvVars.appContext, MessageService.class);
            final int mPendingIntentId = 123456;
            PendingIntent mPendingIntent = PendingIntent.getService(getInstance().getApplication(), mPendingIntentId, xiaopServiceIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) getInstance().getApplication().getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, mPendingIntent);
        }
    }

    /**
     * Copies token, uid and real name from shared preferences into GlobalVars and tags SogouPlus
     * with the uid. With a stored name, the user is read from the local store. Without one, the
     * user info is fetched from the server, cached locally and the name saved. Called from
     * onLoginEvent and from the foreground check.
     */
    public void initUserData() {
        CalendarChecker.getInstance().start();
        GlobalVars.token(XiaopSharedPreferencesHelper.getToken());
        GlobalVars.uid(XiaopSharedPreferencesHelper.getLoginUserName());
        GlobalVars.name(XiaopSharedPreferencesHelper.getRealName());
        SogouPlus.setUserId(XiaopApp.getInstance().getApplication(), GlobalVars.uid());
        if (TextUtils.isEmpty(GlobalVars.name())) {
            XiaopServiceWrapper.getDefault().getUserInfo(GlobalVars.uid(), true, false)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .subscribe(user -> {
                        if (null != user) {
                            // The fetched user takes the stored row's _id, so addOrUpdateUser
                            // writes over that row instead of adding a second one for the same
                            // uid.
                            User mUser = User.getSingleUserByUid(GlobalVars.uid());
                            if (mUser != null) {
                                user.set_id(mUser.get_id());
                            }
                            User.addOrUpdateUser(user);
                            GlobalVars.user = user;
                            GlobalVars.name(user.getRealName());
                            XiaopSharedPreferencesHelper.saveRealName(user.getRealName());
                            LoginSPUtils.saveLoginUserRecord(user);
                        }
                    }, throwable -> SogouPlus.onException(throwable));
        } else {
            GlobalVars.user = User.getSingleUserByUid(GlobalVars.uid());
        }
    }

    /**
     * POSTING mode runs this on whatever thread posted the login event. Token and uid are saved
     * first because initUserData reads them back from preferences.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLoginEvent(LoginEvent event) {
        XiaopSharedPreferencesHelper.saveToken(event.loginBean.token);
        XiaopSharedPreferencesHelper.saveLoginUserName(event.loginBean.uid);
        initUserData();
        Activity currentActivity = getCurrentActivity();
        // Push starts only when some activity is current.
        if (currentActivity != null) {
            SogouPush.startPush(true);
        }
        XiaopKeepLiveService.checkAllUnReadCount();
        XiaopKeepLiveService.updateFavorEmoji();
        TopicUtils.checkFixedTopState();
        TopicUtils.checkMuteTopicState();
        TopicUtils.checkTopicUnReadNum();
        ClientAuthUtils.updateAuthClientList();
        ModuleConfigUtils.updateModuleConfigs();
        HappyUtils.updateHappyConfig();
        EmojiUtils.syncEmojiFromServer();
        NotifySwitchUtils.syncNotifySwitchFromServer();
        // Newlines are stripped before saving, e.g. "ab\ncd" becomes "abcd"; null or empty keys
        // are saved unchanged. updateGlobalVars runs after the save so that it sees the new key.
        String secretKey = event.loginBean.seckey;
        if (!TextUtils.isEmpty(secretKey)) {
            secretKey = secretKey.replace("\n", "");
        }
        XiaopSharedPreferencesHelper.saveSecretKey(secretKey);
        GlobalVars.updateGlobalVars();
        Upgrader.getInstance().requestNewVersionInfo(true);
        VoipManager.getInstance().start();
        if (CloudDiskContants.IS_OPEND) {
            CloudDiskHelper.getInstance().refreshDiskVolumes(true);
        }
        TopicCache.getInstance().refresh(true);
        MessageCache.getInstance().refresh(true);
        ShakeManager.getInstance().openDoorManager.updateKey();
        ShakeManager.getInstance().checkAndEnterOpenDoorState();
        LinphoneContext.resetUserAccount();
        Log.d(TAG, "onLoginEvent reqType=" + event.reqType);
        // Only reqType 1 navigates, to the data-upgrade page when local data needs upgrading and
        // otherwise to the main page with nextIntent; other request types stay on the current
        // screen.
        if (event.reqType == 1) {
            if (AppDataUpgradeUtils.isNeedUpgrade()) {
                AppDataUpgradeUtils.enterDataUpgradePage();
            } else {
                MainUtils.enterMainPageByNew(event.nextIntent);
            }
        }
    }

    /**
     * Every created activity is appended with no duplicate check; onActivityDestroyed removes it
     * again.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated activity=" + activity + ",savedInstanceState=" + savedInstanceState);
        activityRefList.add(new WeakReference(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted activity=" + activity);
    }

    /**
     * The resumed activity becomes the current activity, the app is marked foreground, and shake
     * monitoring is bound to it; pause, stop and destroy each stop that monitor again.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed activity=" + activity);
        AppEnvVars.currentActivityRef = new WeakReference<>(activity);
        AppEnvVars.setBackground(false);
        ShakeMonitor.startMonitor(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused activity=" + activity);
        if (!AppEnvVars.isBackground) {
        }
        ShakeMonitor.stopMonitor(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped activity=" + activity);
        ShakeMonitor.stopMonitor(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d(TAG, "onActivitySaveInstanceState activity=" + activity + ",outState=" + outState);
    }

    /**
     * Removal walks a snapshot from the end, dropping both the destroyed activity and any
     * references already cleared by GC. Once no tracked activity remains and neither floating call
     * view is shown, calls are hidden, stopped and killed, and the main thread then sleeps 500 ms.
     * If a floating call view is showing, calls are kept after the last activity closes.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "onActivityDestroyed activity=" + activity);
        ShakeMonitor.stopMonitor(activity);
        List<WeakReference<Activity>> activityList = new ArrayList<>(activityRefList);
        int size = activityList.size();
        for (int i = size - 1; i >= 0; i--) {
            WeakReference<Activity> reference = activityList.get(i);
            Activity tempActivity = reference.get();
            if (tempActivity == null || activity.equals(tempActivity)) {
                activityRefList.remove(reference);
            }
        }
        Activity currentActivity = getCurrentActivity();
        int activitySize = activityRefList.size();
        Log.d(TAG, "onActivityDestroyed activitySize=" + activitySize + ",activity=" + activity + ",currentActivity=" + currentActivity);
        if (activitySize <= 0 && !FloatService.isFloatViewShow() && !FloatService.isNewFloatViewShow()) {
            CallUtils.showHideFloatView(-1, false);
            VoipManager.getInstance().stop();
            VoipManager.getInstance().checkAndKillAllCall(true);
            VoipVars.checkAndKillAllCall(true);
            IOUtils.sleep(500);
            Log.d(TAG, "onActivityDestroyed sleep end");
        }
    }

    /**
     * Finishes every live activity whose class name exactly matches one of the given classes, so
     * subclasses are not matched. A null array does nothing. It iterates a snapshot because
     * finishing leads to onActivityDestroyed, which edits activityRefList.
     */
    public void finishActivity(Class<? extends Activity>... activityClasses) {
        if (activityClasses != null) {
            List<WeakReference<Activity>> activityList = new ArrayList<>(activityRefList);
            for (Class<? extends Activity> tempActivityCls : activityClasses) {
                for (WeakReference<Activity> activityRef : activityList) {
                    Activity tempActivity = activityRef.get();
                    if (tempActivity != null && Objects.equals(tempActivityCls.getName(), tempActivity.getClass().getName())) {
                        tempActivity.finish();
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread. A reason code of -1 while in the background returns right after
     * stopping the calendar checker, leaving the session intact. With a uid, the server logout is
     * fired asynchronously and local session state, stores, MQTT, caches and notifications are
     * torn down before the page jump; without one, only the jump happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        CalendarChecker.getInstance().stop();
        Logger.i(TAG, "onLogoutEvent mIsBackground=" + AppEnvVars.isBackground + ",reasonCode=" + event.reasonCode + ",source=" + event.source);
        if (AppEnvVars.isBackground && event.reasonCode == -1) {
            return;
        }
        if (!GlobalVars.isEmptyUid()) {
            XiaopServiceWrapper.getDefault().logout()
                    .subscribeOn(Schedulers.io())
                    .subscribe(baseBean -> {
                    }, throwable -> SogouPlus.onException(throwable));
            VoipManager.getInstance().logout();
            LinphoneContext.logout();
            XiaopSharedPreferencesHelper.cleanSharePreferences();
            GlobalSPUtils.removeFirstOfflineMsgFlag();
            MapReporter.checkAndStopReport();
            clearGlobalVars();
            StoreManager.clearBoxStore();
            MQTTHelperV2.getInstance().disConnect();
            MessageCache.getInstance().clearSendingMessages();
            WebViewUtils.clearBrowseCache();
            PushReceiver.pushNotSupportNotifyAble = true;
            ShakeManager.getInstance().stop();//停止抖一抖监听
            NotificationUtils.cancelAll(); //登出时清理所有通知
            SogouPush.clearNotification(getApplication());
            // Any exception while stopping screen mirroring is ignored, so the logout still
            // reaches the page jump.
            if (TransferScreenHelper.getInstance().isMirrorScreen()) {
                try {
                    ScreenShare.getInstance().getMirrorManager().stopMirror();
                    ScreenShare.getInstance().disconnect();
                } catch (Exception e) {
                }
            }
            onLogoutEventPageJump(event);
        } else {
            onLogoutEventPageJump(event);
        }
    }

    /**
     * Removes persisted login, key and VoIP data, resets the device-registration flag to false,
     * and clears the in-memory MQTT address and login info.
     */
    private void clearGlobalVars() {
        GlobalSPUtils.removePermissionBean();
        GlobalSPUtils.removeAllUnReadInfoBean();
        XiaopSharedPreferencesHelper.removeLoginUserName();
        XiaopSharedPreferencesHelper.removeToken();
        XiaopSharedPreferencesHelper.removeRealName();
        XiaopSharedPreferencesHelper.cleanFirstUseHappy();
        XiaopSharedPreferencesHelper.saveDeviceRegisterResult(false);
        XiaopSharedPreferencesHelper.removePubKey();
        XiaopSharedPreferencesHelper.removeSecretKey();
        XiaopSharedPreferencesHelper.removeVoipInfo();
        ShakeSPUtils.removeOpenDoorKey();
        GlobalVars.clearMqttAddress();
        GlobalVars.clearLoginInfo();
    }

    /**
     * isExit kills the whole process; otherwise the login page opens and receives the logout
     * reason code.
     */
    private void onLogoutEventPageJump(LogoutEvent event) {
        if (event.isExit) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            LoginUtils.enterLoginPage(event.reasonCode);
        }
    }

    /**
     * ASYNC mode hands the shake to an EventBus background thread, never the posting or main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onShakeStart(ShakeStartEvent shakeStartEvent) {
        ShakeManager.getInstance().onShakeStart(shakeStartEvent);
    }


    /**
     * Returns whatever AppEnvVars holds, which onActivityResumed updates; it can be null.
     */
    public Activity getCurrentActivity() {
        return AppEnvVars.getCurrentActivity();
    }

    /**
     * Without a uid the user is sent to login, unless there is no current activity or it is the
     * login page or one of the three share activities. With a uid, user data is reloaded.
     */
    private void onForegroundLoginCheck() {
        if (TextUtils.isEmpty(GlobalVars.uid())) {
            Activity curActivity = getCurrentActivity();
            Log.d(TAG, "onForegroundLoginCheck curActivity=" + curActivity);
            if (curActivity != null && !(curActivity instanceof LoginActivity) && !(curActivity instanceof HappyShareActivity1)
                    && !(curActivity instanceof BuddyShareActivity2) && !(curActivity instanceof CloudDiskShareActivity2)) {
                LoginUtils.enterLoginPage(0);
            }
        } else {
            initUserData();
        }
    }

    /**
     * Inner class so that it can reset isVoipServiceStarted and call the enclosing methods.
     * ProcessLifecycleOwner reports ON_RESUME when the first activity resumes, and ON_STOP only
     * after a delay once the last activity stops, so quick activity switches do not count as
     * background.
     */
    public class AppLifecycleListener implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onAppDidEnterForeground() {
            Log.e("XiaopApp", "onAppDidEnterForeground Foreground");
            AppEnvVars.setBackground(false);
            onForegroundLoginCheck();
            Upgrader.getInstance().requestNewVersionInfo(false);
            AndroidUtils.startService(new Intent(AppEnvVars.appContext, XiaopKeepLiveService.class));
            // Sticky posting lets subscribers that register later still read the latest foreground
            // or background state.
            EventBus.getDefault().postSticky(new BackgroundEvent(false));
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onAppDidEnterBackground() {
            Log.e("XiaopApp", "onAppDidEnterBackground Background");
            AppEnvVars.setBackground(true);
            // Cleared on every move to the background, so it reads false until other code sets it
            // again.
            isVoipServiceStarted = false;
            Upgrader.getInstance().requestNewVersionInfo(true);
            EventBus.getDefault().postSticky(new BackgroundEvent(true));
        }
    }
}
