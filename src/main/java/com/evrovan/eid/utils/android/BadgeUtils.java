/*
 * Sets the app-icon badge count by matching Build.BRAND to a brand-specific mechanism: a launcher
 * content-provider call, a broadcast, an asynchronous provider insert, or a reflective call on a
 * Notification. setCount is the entry point. Brands it does not list fall back to re-posting a
 * stored Notification whose number field carries the count, which only works after setNotification
 * has been called. The brand that isXiaoMiBrand matches gets its count through
 * setXiaoMiMessageBadge instead, which re-posts a pushed notification on the main thread after a
 * delay. The two synchronized methods share the class lock, so their notification updates do not
 * interleave.
 */
package com.evrovan.eid.utils.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evrovan.eid.base.AppEnvVars;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用icon角标工具
 */
public final class BadgeUtils {
    /**
     * The fallback badge notification is posted and cancelled under this id, and
     * executeXiaoMiMessageBadge cancels it before posting its own notification.
     */
    private static  int badgeNotificationID = 11;
    /**
     * Set only through setNotification; while it is null, the fallback path returns false without
     * posting anything.
     */
    private static Notification badgeNotification = null;
    /**
     * 主线程的handler，仅小米机型创建
     */
    private static final Handler handler = isXiaoMiBrand() ? new Handler(Looper.getMainLooper()) : null;

    /**
     * 判断是不是小米手机
     */
    public static boolean isXiaoMiBrand() {
        // The comparison ignores case; setCount tests the same literal again.
        return "xiaomi".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 设置角标
     * @param badgeNum 角标
     * @return success
     */
    public static boolean setCount(int badgeNum) {
        // Negative counts are rejected before any brand logic. 0 is allowed and clears the badge;
        // for example, the fallback path cancels its notification.
        if (badgeNum < 0) {
            return false;
        }
        boolean success = false;
        final String brand = Build.BRAND;
        // This brand returns true without setting anything here; its count is applied through
        // setXiaoMiMessageBadge instead. Each other listed brand maps to one helper, and two brand
        // strings share setHuaweiBadge.
        if ("xiaomi".equalsIgnoreCase(brand)) {
            success = true;
        } else if ("huawei".equalsIgnoreCase(brand)) {
            success = setHuaweiBadge(badgeNum);
        } else if ("honor".equalsIgnoreCase(brand)) {
            success = setHuaweiBadge(badgeNum);
        } else if ("samsung".equalsIgnoreCase(brand)) {
            success = setSamsungBadge(badgeNum);
        } else if ("oppo".equalsIgnoreCase(brand)) {
            // The second method runs only when the first returns false, which happens only if its
            // provider call throws.
            if (setOPPOBadge(badgeNum) || setOPPOBadge2(badgeNum)) {
                success = true;
            }
        }
        else if ("vivo".equalsIgnoreCase(brand)) {
            success = setVivoBadge(badgeNum);
        } else if ("lenovo".equalsIgnoreCase(brand)) {
            success = setZukBadge(badgeNum);
        } else if ("htc".equalsIgnoreCase(brand)) {
            success = setHTCBadge(badgeNum);
        }  else if ("sony".equalsIgnoreCase(brand)) {
            success = setSonyBadge(badgeNum);
        }else {
            // Any brand not listed above falls back to the stored notification.
            success = setNotificationBadge(badgeNum);
        }
        return success;
    }

    /******************************Notification 角标***********************************/

    /**
     * 修改icon角标显示
     * @param count 角标
     * @return success
     */
    private static synchronized boolean setNotificationBadge(int count) {
        if (badgeNotification == null) {
            return false;
        }
        NotificationManager mNotificationManager =
                (NotificationManager) AppEnvVars.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            return false;
        }
        // Trace: a count of 3 sets number to 3 on the shared stored object and posts it under id
        // 11, while a count of 0 cancels id 11 and clears the badge.
        if (count > 0) {
            badgeNotification.number = count;
            if (isXiaoMiBrand()) {
                // 小米刷角标同步
                setXiaoMiBadge(count, badgeNotification);
            }
            mNotificationManager.notify(badgeNotificationID, badgeNotification);
        } else {
            mNotificationManager.cancel(badgeNotificationID);
        }
        return true;
    }

    /**
     * 在应用收到消息推送时调用，延迟1秒后用消息通知同步设置小米角标
     * @param notifyId NotificationID
     * @param count Notification中的角标
     * @param notification 推送消息的系统消息通知
     */
    public static void setXiaoMiMessageBadge(final int notifyId, final int count, final Notification notification) {
        if (handler == null) {
            return;
        }
        // After 1000 ms, executeXiaoMiMessageBadge runs on the main looper with the arguments
        // captured at call time.
        handler.postDelayed(() -> executeXiaoMiMessageBadge(notifyId, count, notification), 1000);
    }

    /**
     * Synchronized on the class, like setNotificationBadge, so the cancel and re-post below cannot
     * interleave with a fallback update.
     */
    private static synchronized void executeXiaoMiMessageBadge(int notifyId, int count, Notification notification) {
        if (notification == null) {
            return;
        }
        NotificationManager mNotificationManager =
                (NotificationManager) AppEnvVars.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            return;
        }
        // The fallback notification (id 11) is removed before the pushed one receives the count
        // and is posted under its own notifyId.
        mNotificationManager.cancel(badgeNotificationID);
        setXiaoMiBadge(count, notification);
        mNotificationManager.notify(notifyId, notification);
    }

    /**
     * 通知栏弹出消息后同步刷新icon 角标
     * @param count 角标
     * @param notification  通知栏消息对象
     */
    private static void setXiaoMiBadge(int count, Notification notification) {
        try {
            // getDeclaredField searches only the notification's runtime class, not its
            // superclasses, and setAccessible is never called. A missing or inaccessible field or
            // method therefore throws; the error is printed and the caller posts the notification
            // without a count.
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*********************************各厂商接口*****************************************/
    /**
     * 华为系统角标
     */
    private static boolean setHuaweiBadge(int badgeNum) {
        boolean success = false;
        try {
            // An empty launcher class name skips the call and returns false. Otherwise the
            // package, class and count go to the launcher provider in the extras Bundle, and
            // success only means the call did not throw.
            String launchClassName = AndroidUtils.getLauncherClassName();
            if (!TextUtils.isEmpty(launchClassName)) {
                Bundle extra = new Bundle();
                // 包名
                extra.putString("package", AndroidUtils.getPackageName());
                // 类名
                extra.putString("class", launchClassName);
                // 要显示的角标数字
                extra.putInt("badgenumber", badgeNum);
                AppEnvVars.appContext.getContentResolver().
                        call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                                "change_badge", null, extra);
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    private static boolean setSamsungBadge(int badgeNum) {
        boolean success = false;
        try {
            String launcherClassName = AndroidUtils.getLauncherClassName();
            // Only a broadcast is sent, so success is true once it goes out, whether or not any
            // receiver handles it.
            if (!TextUtils.isEmpty(launcherClassName)) {
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", badgeNum);
                intent.putExtra("badge_count_package_name", AndroidUtils.getPackageName());
                intent.putExtra("badge_count_class_name", launcherClassName);
                AppEnvVars.appContext.sendBroadcast(intent);
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * OPPO角标
     */
    @Deprecated
    private static boolean setOPPOBadge(int badgeNum) {
        boolean success;
        try {
            Bundle extra = new Bundle();
            extra.putInt("app_badge_count", badgeNum);
            String auth = "com.android.badge";
            // The count is sent twice, once as the string argument and once inside the extras; no
            // launcher class is needed here.
            String CONTENT_URI = "content://" + auth + "/badge";
            AppEnvVars.appContext.getContentResolver().
                    call(Uri.parse(CONTENT_URI),
                            "setAppBadgeCount", String.valueOf(badgeNum), extra);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    @Deprecated
    private static boolean setOPPOBadge2(int badgeNum) {
        boolean success;
        try {
            Intent intent = new Intent("com.oppo.unsettledevent");
            intent.putExtra("packageName", AndroidUtils.getPackageName());
            intent.putExtra("number", badgeNum);
            intent.putExtra("upgradeNumber", badgeNum);
            List<ResolveInfo> receivers = AppEnvVars.appContext.getPackageManager().queryBroadcastReceivers(intent, 0);
            // The broadcast is sent only when some receiver is registered for it; otherwise the
            // same provider call as setOPPOBadge is made with a null argument.
            if (receivers != null && receivers.size() > 0) {
                AppEnvVars.appContext.sendBroadcast(intent);
            } else {
                Bundle extra = new Bundle();
                extra.putInt("app_badge_count", badgeNum);
                AppEnvVars.appContext.getContentResolver()
                        .call(Uri.parse("content://com.android.badge/badge"),
                                "setAppBadgeCount", null, extra);
            }
            success = true;
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    /**
     * vivo角标
     */
    @Deprecated
    private static boolean setVivoBadge(int badgeNum) {
        boolean success = false;
        try {
            String launcherClassName = AndroidUtils.getLauncherClassName();
            // Only a broadcast is sent, so success needs nothing beyond a non-empty launcher class
            // name and no exception.
            if (!TextUtils.isEmpty(launcherClassName)) {
                Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
                intent.putExtra("packageName", AndroidUtils.getPackageName());
                intent.putExtra("className", launcherClassName);
                intent.putExtra("notificationNum",  badgeNum);
                AppEnvVars.appContext.sendBroadcast(intent);
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Zuk:联想ROM的角标逻辑
     */
    private static boolean setZukBadge(int badgeNum) {
        boolean success = false;
        try {
            Bundle extra = new Bundle();
            ArrayList<String> ids = new ArrayList<>();
            // An empty shortcut-id list is sent along with the count.
            extra.putStringArrayList("app_shortcut_custom_id", ids);
            extra.putInt("app_badge_count", badgeNum);
            Uri contentUri = Uri.parse("content://com.android.badge/badge");
            Bundle localBundle = AppEnvVars.appContext.getContentResolver().call(contentUri, "setAppBadgeCount", null, extra);
            // Unlike the other provider calls, success here requires a non-null reply Bundle.
            success = localBundle != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * HTC角标逻辑
     */
    private static boolean setHTCBadge(int badgeNum) {
        boolean success = false;
        try {
            ComponentName launcherComponentName = AndroidUtils.getLauncherComponentName();
            // Two broadcasts are sent with the same count: one keyed by the flattened short
            // component string and one by package name.
            if (launcherComponentName != null) {
                Intent shortIntent = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
                shortIntent.putExtra("com.htc.launcher.extra.COMPONENT",
                        launcherComponentName.flattenToShortString());
                shortIntent.putExtra("com.htc.launcher.extra.COUNT", badgeNum);
                AppEnvVars.appContext.sendBroadcast(shortIntent);

                Intent intent = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
                intent.putExtra("packagename", launcherComponentName.getPackageName());
                intent.putExtra("count", badgeNum);
                AppEnvVars.appContext.sendBroadcast(intent);
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Sony 索爱角标
     */
    private static boolean setSonyBadge(int badgeNum) {
        boolean success = false;
        String launcherClassName = AndroidUtils.getLauncherClassName();
        if (!TextUtils.isEmpty(launcherClassName)) {
            try {
                final String contentUriNew = "content://com.sonymobile.home.resourceprovider/badge";
                ContentValues contentValues = new ContentValues();
                contentValues.put("badge_count", badgeNum);
                contentValues.put("package_name", AndroidUtils.getPackageName());
                contentValues.put("activity_name", launcherClassName);
                // AsyncQueryHandler must be created on a thread that has a Looper. If that, or
                // anything before startInsert, throws, the broadcast below is used instead.
                // Success is reported once the insert is queued, before it runs.
                SonyAsyncQueryHandler asyncQueryHandler = new SonyAsyncQueryHandler(
                        AppEnvVars.appContext.getContentResolver());
                asyncQueryHandler.startInsert(0, null, Uri.parse(contentUriNew), contentValues);
                success = true;
            } catch (Exception e) {
                try {
                    Intent intent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
                    // 是否显示角标
                    intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", badgeNum > 0);
                    intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launcherClassName);
                    intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(badgeNum));
                    intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", AndroidUtils.getPackageName());
                    AppEnvVars.appContext.sendBroadcast(intent);
                    success = true;
                } catch (Exception ec) {
                    ec.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Stores the notification that the fallback path re-posts; setCount cannot succeed for
     * unlisted brands until this is called. The object is kept by reference and its number field
     * is changed later.
     */
    public static void setNotification(Notification notification) {
        BadgeUtils.badgeNotification = notification;
    }

    /**
     * 索爱手机异步插入角标的Handler，处理消息时捕获所有异常
     */
    static class SonyAsyncQueryHandler extends AsyncQueryHandler {
        SonyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected Handler createHandler(Looper looper) {
            // The worker handler runs the provider insert on a background thread; this wrapper
            // catches any Throwable from it so a failing insert cannot bring down that thread.
            return new WorkerHandler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        super.handleMessage(msg);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            };
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
