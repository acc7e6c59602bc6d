/*
 * Static entry point for push. onApplicationCreate runs only in the app's main process. It sets up
 * PushPreferences, tracks the latest created Activity and clears notifications, and on supported
 * devices it creates a vendor channel. The channel is chosen from the ROM name, or from the
 * userSysType override, and held in curPushImpl as a Huawei, Xiaomi, Meizu, Oppo or Vivo
 * implementation. startPush creates the channel when needed and delegates to
 * BasePushImpl.startPush. When the device is unsupported, it broadcasts a reset instead.
 * getRegisterInfo reads back what a channel stored on registration, and all state is static and
 * shared.
 */
package com.evrovan.push.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.evrovan.push.sdk.model.RegisterInfo;
import com.evrovan.push.sdk.sender.PushBroadcaster;
import com.evrovan.push.sdk.storage.PushPreferences;
import com.evrovan.push.sdk.third.huawei.HuaweiPushChannel;
import com.evrovan.push.sdk.third.meizu.MeizuPushChannel;
import com.evrovan.push.sdk.third.oppo.OppoPushChannel;
import com.evrovan.push.sdk.third.vivo.VivoPushChannel;
import com.evrovan.push.sdk.third.xiaomi.MiPushChannel;
import com.evrovan.push.sdk.util.DeviceInfoUtil;
import com.evrovan.push.sdk.util.PushLogger;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.f;

import java.lang.ref.WeakReference;
import java.util.List;

public class SogouPush {

    private static final String TAG = "SogouPush";

    /**
     * The ROM override, set only by the private startPush(String). When it is non-empty,
     * isSupportPush returns true without any check and DeviceInfoUtil.getRomName is bypassed.
     */
    private static String userSysType = null;
    /**
     * Holds the most recently created Activity without keeping it alive.
     */
    public static WeakReference<Activity> activityWeakReference = null;

    public static Application application = null;
    private static Context mContext = null;
    /**
     * The single active channel; null means not created yet, released, or unsupported.
     */
    private static BasePushImpl curPushImpl;

    /**
     * When true, isSupportPush also accepts Huawei versions below 20601000.
     */
    private static boolean huaweiAppServiceNoteAble = false;

    /**
     * 24 × 60 × 60 × 1000 = 86 400 000 ms. BasePushImpl.startPush re-registers once this much time
     * has passed, and setRegisterInterval changes it.
     */
    public static long REGISTER_INTERVAL = 24 * 60 * 60 * 1000;

    static {
        // Runs on first use of the class, so log level 0 is in place before any other call; a
        // later setLogLevel replaces it.
        init();
    }

    private static final void init() {
        PushLogger.setLogLevel(0);
    }

    public static void setLogLevel(int level) {
        PushLogger.setLogLevel(level);
    }

    public static void setPushLogCallBack(IPushLogCallback callback){
        PushLogger.setCallback(callback);
    }

    public static void setRegisterInterval(long interval){
        REGISTER_INTERVAL = interval;
    }

    /**
     * 获取当前终端系统类型
     *
     * @return 最终的SysType，出错时为sys_other
     */
    public static String getPushSysType() {
        return curPushImpl == null ? "sys_other" : curPushImpl.getSysType();
    }

    /**
     * 该方法需要在apllication的创建周期调用
     */
    public static void onApplicationCreate(final Application application) {
        // Other processes of the app skip all setup.
        if (shouldInit(application)) {
            mContext = application.getApplicationContext();
            // getInstance creates the preferences instance that peekInstance returns later.
            // BasePushImpl's constructor reads through peekInstance, so this must come before
            // dealApplicationCreate.
            PushPreferences.getInstance(mContext);
            SogouPush.application = application;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    // Only creation updates the reference, so it points at the last created
                    // Activity, not necessarily the visible one.
                    activityWeakReference = new WeakReference<>(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });

            //机型不支持，也清除通知
            clearNotification(application);

            //支持通知开始派遣任务
            if(isSupportPush(mContext)){
                // Notifications were already cleared above, supported or not.
                // dealApplicationCreate creates and attaches the channel but does not start it;
                // startPush does that.
                dealApplicationCreate(application);
            }
        }
    }

    /**
     * Releasing quits the channel's thread, and the next startPush builds a new channel.
     */
    public static void onApplicationDestory(){
        try{
            if(curPushImpl != null){
                curPushImpl.release();
                curPushImpl = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * With no override, the result depends on the ROM. EMUI needs API level 10 or higher and,
     * unless huaweiAppServiceNoteAble is set, a version code of 0 or at least 20601000; 20502300,
     * for example, gives false. Flyme, Oppo and Vivo ask the vendor SDK. sys_other gives false,
     * and any other name, such as sys_miui, gives true.
     */
    public static boolean isSupportPush(Context context){
        boolean result = true;
        if(TextUtils.isEmpty(userSysType)){
            String sysType = DeviceInfoUtil.getRomName(context);
            if(TextUtils.equals(sysType, "sys_emui")){
                //emui api level 10以上
                int versionCode = DeviceInfoUtil.getHuaweiIdVersionCode(context);

                boolean sisSupportHuawei = (DeviceInfoUtil.getEmuiApiLevel() >= 10);
                if(sisSupportHuawei){
                    if(!huaweiAppServiceNoteAble && versionCode != 0 && versionCode < 20601000){
                        sisSupportHuawei = false;
                    }
                }

                result = sisSupportHuawei;
            }else if(TextUtils.equals(sysType, "sys_flyme")){

                //判断是否支持推送
                result = MzSystemUtils.isBrandMeizu(context);

            }else if(TextUtils.equals(sysType, "sys_oppo")){
                result = com.heytap.mcssdk.a_2.c(context);
            }else if(TextUtils.equals(sysType, "sys_vivo")){
                PushClient mPushClient = PushClient.getInstance(context);
                result = mPushClient.isSupport();
            }else if(TextUtils.equals(sysType, "sys_other")){
                result = false;
            }
        }
        return result;
    }


    /**
     * 首次调用启动推送
     */
    private static void dealApplicationCreate(final Application application) {
        try {
            init(mContext);
            // createPushImpl leaves the channel null for an unrecognised ROM, which the next check
            // handles.
            if (curPushImpl == null) {
                createPushImpl(mContext);
            }
            if (curPushImpl == null) {
                PushLogger.logError(TAG, "cur stb not support push");
                return;
            } else {
                curPushImpl.attachApplication(application);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void init(Context context) {
    }

    /**
     * Keys match those written by BasePushImpl.handleRegister, and ptype defaults to "1". deviceId
     * and descs are read under "devivce_id" and "devivce_desc", which handleRegister does not
     * write. masterSecret is not filled.
     */
    public static RegisterInfo getRegisterInfo(){
        RegisterInfo info = new RegisterInfo();
        info.appId = PushPreferences.peekInstance().getString("channelAppID", null);
        info.appKey = PushPreferences.peekInstance().getString("channelAppKEY", null);
        info.deviceId = PushPreferences.peekInstance().getString("devivce_id", null);
        info.channel = PushPreferences.peekInstance().getString("channel", null);
        info.ptype = PushPreferences.peekInstance().getString("push_type", "1");
        info.descs = PushPreferences.peekInstance().getString("devivce_desc", null);
        info.registerId = PushPreferences.peekInstance().getString("registerId", null);
        return info;
    }

    /**
     * 设置不同消息类型的广播接收器
     */
    public static void registerPushMessageReceiver(Context context, PushMessageReceiver mPushMessageReceiver) {
        if(context != null){
            try {
                // From API 33 the register call takes an export flag; RECEIVER_NOT_EXPORTED limits
                // delivery to broadcasts from this app or the system.
                if (Build.VERSION.SDK_INT >= 33) {
                    context.registerReceiver(mPushMessageReceiver, new IntentFilter(PushConstants.PUSH_BROADCAST_ACTION), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(mPushMessageReceiver, new IntentFilter(PushConstants.PUSH_BROADCAST_ACTION));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 反注册之前设置的广播接收器
     */
    public static void unRegisterPushMessageReceiver(Context context, PushMessageReceiver mPushMessageReceiver) {
        if(context != null){
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which the catch absorbs.
                context.unregisterReceiver(mPushMessageReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清理通知
     */
    public static void clearNotification(Context context){
        // EMUI and any unlisted ROM, such as Vivo, clear nothing here. Exceptions from the vendor
        // calls are caught so they do not reach the caller.
        try {
            String sysType;
            if (TextUtils.isEmpty(userSysType)) {
                sysType = DeviceInfoUtil.getRomName(context);
            } else {
                sysType = userSysType;
            }
            PushLogger.logDebug(TAG, "clearNotification sysType" + sysType);
            if ("sys_emui".equals (sysType)) {
                //EMUI不做处理
            } else if("sys_miui".equals (sysType)){
                f.m(context);
            }else if("sys_flyme".equals (sysType)){
                PushManager.clearNotification(context);
            }else if("sys_oppo".equals (sysType)){
                com.heytap.mcssdk.a_2.a().f();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * retryCount becomes the channel's reconnect limit, with -1 meaning unlimited, and force
     * becomes its needReRegister flag. Synchronized so that concurrent calls create at most one
     * channel.
     */
    public static synchronized boolean startPush(int retryCount, boolean force) {
        boolean result = false;
        try {
            PushLogger.logInfo(TAG, "startPush ,retryCount=" + retryCount + ",force=" + force);
            if(!SogouPush.isSupportPush(mContext)){
                PushLogger.logError(TAG, "isSupportPush false");

                //机型不支持，也清除通知
                SogouPush.doUnSupport(mContext);
                return result;
            }


            if (curPushImpl == null) {
                init(mContext);
                createPushImpl(mContext);
                if (curPushImpl == null) {
                    PushLogger.logError(TAG, "cur stb not support push");
                    //机型不支持，也清除通知
                    SogouPush.doUnSupport(mContext);
                    return result;
                }
            }
            result = curPushImpl.startPush(mContext, retryCount, force);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Broadcasts a reset through PushBroadcaster so that listeners learn push is unavailable.
     */
    private static void doUnSupport(Context context){
        PushBroadcaster.sendReset(context);
    }

    public static boolean startPush(boolean force) {
        // -1 leaves reconnect retries unlimited.
        return startPush(-1, force);
    }


    public static boolean startPush() {
        return startPush(false);
    }

    /**
     * 将会断掉之前注册的通道，重新设置通道进行推送
     * @param userSysType  华为 sys_emui 或 小米sys_miui sys_flyme
     */
    private static boolean startPush(String userSysType){
        // Drops the current channel so that the next creation uses the override. The override then
        // stays in effect for later startPush, isSupportPush and clearNotification calls.
        boolean result = false;
        try{
            if(curPushImpl != null){
                curPushImpl.release();
                curPushImpl = null;
            }

            SogouPush.userSysType = userSysType;
            result = startPush(-1, false);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Only marks the channel stopped (state 2); its thread and any pending reconnect remain. The
     * next startPush sees a state other than 1 and calls doStart again. Returns true when no
     * channel exists.
     */
    public static boolean stopPush(){
        boolean result = false;
        try {
            if(curPushImpl != null){
                result = curPushImpl.markStopped();
            }else{
                //返回true
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Unknown names and sys_other leave curPushImpl null, which callers treat as unsupported.
     */
    private static void createPushImpl(Context context) {
        String sysType;
        // A non-empty override takes precedence over the detected ROM name.
        if (TextUtils.isEmpty(userSysType)) {
            sysType = DeviceInfoUtil.getRomName(context);
        }else{
            sysType = userSysType;
        }

        PushLogger.logDebug(TAG, "createPushImpl sysType" + sysType);

        if ("sys_emui".equals(sysType)) {
            curPushImpl = new HuaweiPushChannel(context);
        } else if ("sys_miui".equals(sysType)) {
            curPushImpl = new MiPushChannel(context);
        } else if ("sys_flyme".equals(sysType)) {
            curPushImpl = new MeizuPushChannel(context);
        }else if ("sys_oppo".equals(sysType)) {
            curPushImpl = new OppoPushChannel(context);
        } else if ("sys_vivo".equals(sysType)) {
            curPushImpl = new VivoPushChannel(context);
        } else {
            curPushImpl = null;
        }
    }

    /**
     * Looks for this pid among the running processes and checks that its name equals the package
     * name, the default name of the main process. It returns false when no entry matches or when
     * any exception is thrown, including one from a null process list.
     */
    protected static boolean shouldInit(Context application) {
        try {
            ActivityManager am = ((ActivityManager) application.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = application.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 华为通知开关是否打开
     */
    public static boolean isHuaweiAppServiceNoteAble() {
        return huaweiAppServiceNoteAble;
    }

    /**
     * 设置华为通知开关是否打开
     */
    public static void setHuaweiAppServiceNoteAble(boolean huaweiServiceNoteAble) {
        // Affects only later isSupportPush calls; a channel that already exists is not
        // re-evaluated.
        huaweiAppServiceNoteAble = huaweiServiceNoteAble;
    }
}
