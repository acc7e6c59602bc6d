/*
 * Splash screen that picks the first page to open and then finishes itself. onCreate either
 * finishes at once when the launch only brought an existing task forward, or calls startJump. On a
 * first start it syncs with the server first and adds a 300 ms delay. startJump runs five
 * candidate sources in order on an IO thread (guide, login, ad, data upgrade, main) and takes the
 * first Intent any of them emits. It then attaches the launch Uri and starts that page on the main
 * thread. Each source catches its own errors, logs them and completes empty, so a failing check
 * defers to the next source.
 */
package com.evrovan.xiaop_android.business;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.business.ad.controllers.AdActivity;
import com.evrovan.xiaop_android.business.auth.ClientAuthUtils;
import com.evrovan.xiaop_android.business.login.LoginUtils;
import com.evrovan.xiaop_android.business.login.activity.LoginActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainUtils;
import com.evrovan.xiaop_android.business.message.EmojiUtils;
import com.evrovan.xiaop_android.business.model.dao.entity.AdImg;
import com.evrovan.xiaop_android.business.model.dao.entity.AdInfo;
import com.evrovan.xiaop_android.config.Configs;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.map.MapReporter;
import com.evrovan.xiaop_android.notify.NotifySwitchUtils;
import com.evrovan.xiaop_android.set.AppDataUpgradeUtils;
import com.evrovan.xiaop_android.shake.ShakeManager;
import com.evrovan.xiaop_android.topic.TopicUtils;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 闪屏activity（连续异步）<br/>
 */
public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        finishExitAnim = 0;
        
        Intent intent = this.getIntent();
        printIntent(TAG, intent);
        // The launch data, if any, is kept so it can be forwarded as the string extra "uri" to
        // whichever page is opened.
        Uri uri = (intent == null) ? null : intent.getData();
        Log.d(TAG, "onCreate uri=" + uri + ",intent=" + intent);
        if (intent == null) {
            startJump(false, uri);
        } else {
            int flags = intent.getFlags();
            boolean isFirstStart = XiaopApp.getInstance().isFirstStart;
            Log.d(TAG, "onCreate flags=" + flags + ",isFirstStart=" + isFirstStart);
            
            // This flag is set when the launch brought an already running task to the front. The
            // splash then just closes so the existing screens show, and it refreshes the topic
            // unread count only for a logged-in user.
            if ((Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT & flags) != 0) {
                Log.d(TAG, "onCreate enter broughtToFront");
                finish();
                if (!GlobalVars.isEmptyToken()) {
                    //has login
                    TopicUtils.checkTopicUnReadNum();
                }
                return;
            }
            
            // On a first start the server syncs and the key update run first, and the jump is
            // delayed by 300 ms; otherwise the jump runs at once.
            if (isFirstStart) {
                dealInitByFirstStart();
                ShakeManager.getInstance().openDoorManager.updateKey();
                startJump(true, uri);
                return;
            } else {
                startJump(false, uri);
                return;
            }
        }
    }
    
    /**
     * dealInitByFirstStart<br/>
     * 首次启动时同步服务端数据
     */
    private void dealInitByFirstStart() {
        // All four syncs need a token, so a logged-out first start skips them.
        if (!GlobalVars.isEmptyToken()) {
            //has login
            // 同步通知栏权限
            NotifySwitchUtils.syncNotifySwitchFromServer();
            // 同步表情包信息
            EmojiUtils.syncEmojiFromServer();
            // 检测地图数据上报状态
            MapReporter.checkAndStopReport();
            //更新授权列表
            ClientAuthUtils.updateAuthClientList();
        }
    }
    
    /**
     * startJump
     */
    private void startJump(boolean isDelay, Uri uri) {
        
        Observable<Long> observable = null;
        
        // The timer and just(1L) each emit a single value, which only triggers flatMap.
        if (isDelay) {
            //need delay
            observable = Observable.timer(300L, TimeUnit.MILLISECONDS);
        } else {
            //no need delay
            observable = Observable.just(1L);
        }
        
        // concat subscribes to each source only after the previous one completes, and first()
        // unsubscribes after the first Intent, so later checks do not run once a page is chosen.
        // Example: when logged out, jumpToLogin emits the login intent, and jumpToAd,
        // jumpToAppDataUpgrade and jumpToMain are never subscribed. If all five complete empty,
        // first() signals an error that goes to the error handler at the end.
        observable.subscribeOn(
                Schedulers.io())
                .flatMap(aLong -> {
                    return Observable
                            .concat(jumpToGuide(), jumpToLogin(), jumpToAd(), jumpToAppDataUpgrade(), jumpToMain());
                })
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(intent -> {
                    try {
                        Log.d(TAG, "startJump nextIntent=" + intent);
                        if (uri != null) {
                            intent.putExtra("uri", uri.toString());
                        }
                        //login activity
                        ComponentName componentName = intent.getComponent();
                        if(componentName != null && LoginActivity.class.getName().equals(componentName.getClassName())){
                            LoginUtils.enterLoginPage(0);
                        }else{
                            startActivity(intent);
                        }
                        // This disables the transition animation, and finish removes the splash
                        // from the back stack.
                        overridePendingTransition(0, 0);
                        finish();
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, e -> SogouPlus.onException(e));
    }
    
    /**
     * Completes without emitting, so the chain always moves on to the login check.
     */
    private Observable<Intent> jumpToGuide() {
        return Observable.fromEmitter(
                e -> {
                    Log.d(TAG, "jumpToGuide start");
                    e.onCompleted();
                }, Emitter.BackpressureMode.LATEST
        );
    }
    
    /**
     * jumpToLogin loginActivity<br/>
     * notlogin, sure loginActivity, else initUserData
     *
     * @return Observable<Intent>
     */
    private Observable<Intent> jumpToLogin() {
        // Emits the login intent when no token is stored. With a token it loads user data here on
        // the IO thread and emits nothing, which lets the ad, upgrade and main checks run for a
        // logged-in user.
        return Observable.fromEmitter(
                e -> {
                    Log.d(TAG, "jumpToLogin start");
                    try {
                        if (GlobalVars.isEmptyToken()) {
                            e.onNext(LoginUtils.getLoginIntent(SplashActivity.this));
                        }else{
                            //init user data
                            XiaopApp.getInstance().initUserData();
                        }
                    } catch (Exception err) {
                        Log.e(TAG, "jumpToLogin e=" + err);
                    }finally {
                        e.onCompleted();
                    }
                }, Emitter.BackpressureMode.LATEST
        );
    }
    
    private Observable<Intent> jumpToAd() {
        return Observable.fromEmitter(
                e -> {
                    Log.d(TAG, "jumpToAd start");
                    try {
                        // Looks up an ad whose time window contains the current time in
                        // milliseconds.
                        AdInfo adInfo = AdInfo.getAdInfoByStartTimeAndEndTime(new Date().getTime());
                        if (adInfo == null) {
                            // Returning inside try still runs the finally block, so the source
                            // completes empty and the chain moves on.
                            return;
                        }
                        boolean hasAd = false;
                        // An ad counts only if at least one of its images has a nonzero mdct and a
                        // file at adImageDir/img.imageFormat, the same path AdFragment loads from.
                        for (AdImg img : adInfo.getImgs()) {
                            StringBuffer bufferImagePath = new StringBuffer().append(FilePathUtils.getAdImageDir())
                                    .append(File.separator).append(img.getImg()).append(".").append(Configs.imageFormat);
                            if (img.getMdct() != 0 && FileUtils.isFileExist(bufferImagePath.toString(), true)) {
                                hasAd = true;
                            }
                        }
                        if (hasAd) {
                            // The intent carries only the ad code under "code", the key AdFragment
                            // reads from its activity's intent.
                            e.onNext(getAdIntent(adInfo));
                        }
                    } catch (Exception err) {
                        Log.e(TAG, "jumpToAd e=" + err);
                    }finally {
                        e.onCompleted();
                    }
                }, Emitter.BackpressureMode.LATEST
        );
    }
    
    /**
     * getAdIntent
     *
     * @return Intent
     */
    private Intent getAdIntent(AdInfo adInfo) {
        Intent adIntent = new Intent(SplashActivity.this, AdActivity.class);
        adIntent.putExtra("code", adInfo.getCode());
        return adIntent;
    }
    
    /**
     * jumpToAppDataUpgrade<br/>
     * 是否需要升级appData
     * @return Observable<Intent>
     */
    private Observable<Intent> jumpToAppDataUpgrade() {
        return Observable.fromEmitter(
                e -> {
                    Log.d(TAG, "jumpToAppDataUpgrade start");
                    try {
                        // Emits the data upgrade page intent when AppDataUpgradeUtils reports that
                        // an upgrade is needed, which places it ahead of the main page.
                        if(AppDataUpgradeUtils.isNeedUpgrade()){
                            e.onNext(AppDataUpgradeUtils.getDataUpgradeIntent());
                        }
                    } catch (Exception err) {
                        Log.e(TAG, "jumpToAppDataUpgrade e=" + err);
                    }finally {
                        e.onCompleted();
                    }
                }, Emitter.BackpressureMode.LATEST
        );
    }
    
    /**
     * jumpToMain<br/>
     * 入口activity is mainActivity
     *
     * @return Observable<Intent>
     */
    private Observable<Intent> jumpToMain() {
        return Observable.fromEmitter(
                e -> {
                    Log.d(TAG, "jumpToMain start");
                    try {
                        // This is the final fallback for a logged-in user; a logged-out user was
                        // already sent to login unless that check failed.
                        if (!GlobalVars.isEmptyToken()) {
                            e.onNext(MainUtils.getMainIntent());
                        }
                    } catch (Exception err) {
                        Log.e(TAG, "jumpToMain e=" + err);
                    }finally {
                        e.onCompleted();
                    }
                }, Emitter.BackpressureMode.LATEST
        );
    }
    
    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        // Makes the splash full screen: transparent and hidden status and navigation bars, content
        // fitted to system windows, and navigation bar icons that are not dark.
        immersionBar = super.setImmersionBar(immersionBar).
             fitsSystemWindows(true).
             transparentBar().
             hideBar(BarHide.FLAG_HIDE_BAR).
             navigationBarDarkIcon(false,1f);
        return immersionBar;
    }
}
