/*
 * Posts and updates the single screen-share status notification, either from a caller-supplied
 * factory or from built-in builders chosen by API level. The public show methods all return early
 * unless ScreenShare reports notifications enabled, and they also return while its status is IDLE.
 * Every path uses one notification id, so the mirroring, normal and foreground-service
 * notifications replace one another, and dismissNotification removes whichever is posted. On
 * Android O and later each built-in show registers the high-importance channel first, and
 * dismissal deletes that channel. Action buttons send ACTION_START_MIRROR or ACTION_STOP_MIRROR
 * broadcasts, and content taps open an activity with EXTRA_OPEN_APP_FROM_NOTIFICATION set to true.
 */
package com.evrebex.maxhub.screensharesdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;

import com.evrebex.maxhub.mobile.business.R;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.ScreenShareStatus;

public class NotificationHelper {

    private static final String TAG = "NotificationHelper";
    /**
     * Shared id for every notify, startForeground and cancel call here, so each new notification
     * replaces the previous one instead of stacking.
     */
    private static final int NOTIFICAIONT_ID = 1024;
    public static final String ACTION_START_MIRROR = "action_start_mirror";
    public static final String ACTION_STOP_MIRROR = "action_stop_mirror";
    public static final String EXTRA_OPEN_APP_FROM_NOTIFICATION = "extra_open_app_from_notification";

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile NotificationHelper sInstance = null;

    /**
     * Formatted into the mirroring text as the connected device name; set through init.
     */
    private String mDeviceSsid = "";

    /**
     * Cached so every show passes the same channel object; createNotificationChannel registers it
     * again after dismissNotification has deleted it.
     */
    private NotificationChannel mNotificationChannel = null;

    /**
     * When set, replaces all built-in building in both showMirroringNotification overloads;
     * showNormalNotification does not use it.
     */
    private IMirroringNotificationFactory mIMirroringNotificationFactory;
    private NotificationManager mNotificationManager;
    private static final String CHANNEL_ID = "maxhubmobile_id";
    private static final String CHANNEL_NAME = "maxhubmobile_name";

    /**
     * Reads the context from ScreenShare, so ScreenShare must already hold a context when
     * getInstance is first called.
     */
    private NotificationHelper() {
        mNotificationManager = (NotificationManager) ScreenShare.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationHelper getInstance() {
        if (sInstance == null) {
            synchronized (NotificationHelper.class) {
                if (sInstance == null) {
                    sInstance = new NotificationHelper();
                }
            }
        }
        return sInstance;
    }

    public void init(String deviceSsid) {
        mDeviceSsid = deviceSsid;
    }

    public void setIMirroringNotificationFactory(IMirroringNotificationFactory factory) {
        this.mIMirroringNotificationFactory = factory;
    }

    /**
     * Posts through NotificationManager, not as a foreground notification. On N and later the text
     * and the start or stop button follow isMirror; below N a non-mirroring call is handed to
     * showNormalNotification, and only the mirroring case is built here, without action buttons.
     */
    public void showMirroringNotification(boolean isMirror) {
        if (!ScreenShare.getInstance().isShowNotification()) {
            return;
        }
        if (ScreenShare.getInstance().getStatus() == ScreenShareStatus.IDLE) {
            return;
        }
        //如果工厂为空，则使用Lib内部代码创建通知栏
        if (mIMirroringNotificationFactory != null) {
            Notification n = mIMirroringNotificationFactory.createNotification(isMirror);
            mNotificationManager.notify(NOTIFICAIONT_ID, n);
        } else {
            Notification.Builder builder;
            // On O the builder needs a channel id and importance comes from the channel, while the
            // older branches set priority on the builder instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationManager.createNotificationChannel(getNotificationChannel());
                builder = new Notification.Builder(ScreenShare.getInstance().getContext(), NotificationHelper.CHANNEL_ID);
                addAction(ScreenShare.getInstance().getContext(), builder, isMirror);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder = new Notification.Builder(ScreenShare.getInstance().getContext());
                builder.setPriority(Notification.PRIORITY_MAX);
                addAction(ScreenShare.getInstance().getContext(), builder, isMirror);
            } else {
                //未在投屏时显示普通通知
                if (!isMirror) {
                    // showNormalNotification repeats the enabled and IDLE checks and also returns
                    // when the notification activity is null, so nothing is posted in that case.
                    showNormalNotification(ScreenShare.getInstance().getNotificationActivity());
                    return;
                }
                builder = new Notification.Builder(ScreenShare.getInstance().getContext());
                builder.setPriority(Notification.PRIORITY_MAX);
                if (ScreenShare.getInstance().getNotificationActivity() != null) {
                    Intent intent = new Intent(ScreenShare.getInstance().getContext(), ScreenShare.getInstance().getNotificationActivity());
                    intent.putExtra(NotificationHelper.EXTRA_OPEN_APP_FROM_NOTIFICATION, true);
                    // Request code 1 with FLAG_UPDATE_CURRENT makes repeated calls reuse one
                    // PendingIntent for this activity intent, updating its extras instead of
                    // adding another.
                    PendingIntent pi = PendingIntent.getActivity(ScreenShare.getInstance().getContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pi);
                }
            }

            if (isMirror) {
                // The mirroring string is a format pattern that receives mDeviceSsid.
                builder.setContentText(String.format(ScreenShare.getInstance().getContext().getString(R.string.notification_mirroring), mDeviceSsid));
            } else {
                builder.setContentText(ScreenShare.getInstance().getContext().getResources().getString(R.string.notification_click_mirror));
            }
            //只有第一次显示通知的时候会进行重要提醒（悬挂通知），后面修改通知的时候，虽然重要性设置为高，但不提醒，避免每次更新状态的时候都会悬挂通知
            builder.setOnlyAlertOnce(true);
            builder.setSmallIcon(R.mipmap.ic_launcher_app)
                    .setContentTitle(ScreenShare.getInstance().getContext().getResources().getString(R.string.app_name))
                    .build();
            mNotificationManager.notify(NOTIFICAIONT_ID, builder.build());
        }
    }

    /**
     * Variant for a Service: the notification goes to startForeground so the service runs in the
     * foreground. The factory's foreground method is used when a factory is set; otherwise a
     * notification is built only on O and later, so below O without a factory neither a
     * notification nor startForeground happens.
     */
    public void showMirroringNotification(Service service, boolean isMirror) {
        if (!ScreenShare.getInstance().isShowNotification()) {
            return;
        }
        if (ScreenShare.getInstance().getStatus() == ScreenShareStatus.IDLE) {
            return;
        }
        if (mIMirroringNotificationFactory != null) {
            Notification n = mIMirroringNotificationFactory.createNotificationForForegroundService(isMirror);
            service.startForeground(NOTIFICAIONT_ID, n);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(getNotificationChannel());
            Notification.Builder builder = new Notification.Builder(ScreenShare.getInstance().getContext(), CHANNEL_ID);
            addAction(ScreenShare.getInstance().getContext(), builder, isMirror);
            //正在投屏时显示投屏中的设备名
            if (isMirror) {
                builder.setContentText(String.format(ScreenShare.getInstance().getContext().getString(R.string.notification_mirroring), mDeviceSsid));
            } else {
                builder.setContentText(ScreenShare.getInstance().getContext().getResources().getString(R.string.notification_click_mirror));
            }
            //只有第一次显示通知的时候会进行重要提醒（悬挂通知），后面修改通知的时候，虽然重要性设置为高，但不提醒，避免每次更新状态的时候都会悬挂通知
            builder.setOnlyAlertOnce(true);
            builder.setSmallIcon(R.mipmap.ic_launcher_app)
                    .setContentTitle(ScreenShare.getInstance().getContext().getResources().getString(R.string.app_name))
                    .build();
            service.startForeground(NOTIFICAIONT_ID, builder.build());
        }
    }

    /**
     * With a null returnActivity the notification gets no tap target, but the guard still requires
     * a non-null ScreenShare notification activity. The text is fixed to the return-to-app string
     * and no action buttons are added.
     */
    public void showNormalNotification(Class<?> returnActivity) {
        if (!ScreenShare.getInstance().isShowNotification()) {
            return;
        }
        if (ScreenShare.getInstance().getNotificationActivity() == null || ScreenShare.getInstance().getStatus() == ScreenShareStatus.IDLE) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(getNotificationChannel());
            builder = new Notification.Builder(ScreenShare.getInstance().getContext(), CHANNEL_ID);
        } else {
            builder = new Notification.Builder(ScreenShare.getInstance().getContext());
            builder.setPriority(Notification.PRIORITY_MAX);
        }

        if (returnActivity != null) {
            Intent intent = new Intent(ScreenShare.getInstance().getContext(), returnActivity);
            intent.putExtra(EXTRA_OPEN_APP_FROM_NOTIFICATION, true);
            PendingIntent pi = PendingIntent.getActivity(ScreenShare.getInstance().getContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            //悬挂通知返回Activity的PendingIntent
            builder.setContentIntent(pi);
        }
        builder.setOnlyAlertOnce(true);
        builder.setSmallIcon(R.mipmap.ic_launcher_app)
                .setContentTitle(ScreenShare.getInstance().getContext().getString(R.string.app_name))
                .setContentText(ScreenShare.getInstance().getContext().getString(R.string.notification_return_app))
                .build();
        mNotificationManager.notify(NOTIFICAIONT_ID, builder.build());
    }

    /**
     * The null icon argument selects the Icon-typed Notification.Action.Builder constructor, which
     * the API level annotation covers; callers reach this only on N and later.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void addAction(Context ctx, Notification.Builder builder, boolean isMirror) {
        // Stays null when no notification activity is set, and the final open-app button receives
        // it as is.
        PendingIntent pendIntent = null;
        if (ScreenShare.getInstance().getNotificationActivity() != null) {
            Intent intent = new Intent(ctx, ScreenShare.getInstance().getNotificationActivity());
            intent.putExtra(EXTRA_OPEN_APP_FROM_NOTIFICATION, true);
            pendIntent = PendingIntent.getActivity(ctx, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendIntent);
        }

        if (isMirror) {
            Intent intent = new Intent(ACTION_STOP_MIRROR);
            // Using uptimeMillis as the request code gives each call its own broadcast
            // PendingIntent, e.g. calls at 5000 ms and 5200 ms of uptime get codes 5000 and 5200.
            PendingIntent pi = PendingIntent.getBroadcast(ctx, (int) SystemClock.uptimeMillis(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Action.Builder actionBuilder = new Notification.Action.Builder(null,
                    ctx.getString(R.string.notification_stop_mirror), pi);
            builder.addAction(actionBuilder.build());
        } else {
            Intent intent = new Intent(ACTION_START_MIRROR);
            PendingIntent pi = PendingIntent.getBroadcast(ctx, (int) SystemClock.uptimeMillis(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Action.Builder actionBuilder = new Notification.Action.Builder(null,
                    ctx.getString(R.string.notification_start_mirror), pi);
            builder.addAction(actionBuilder.build());
        }

        // Added after the start or stop button, sharing the content-tap PendingIntent.
        Notification.Action.Builder actionBuilder = new Notification.Action.Builder(null, ctx.getString(R.string.notification_open_app), pendIntent);
        builder.addAction(actionBuilder.build());
    }

    /**
     * Returns without cancelling when notifications are disabled in ScreenShare, whatever the
     * status. On O and later the channel is deleted before the cancel, and the next show registers
     * the cached channel again.
     */
    public void dismissNotification() {
        if (!ScreenShare.getInstance().isShowNotification()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.deleteNotificationChannel(CHANNEL_ID);
        }
        mNotificationManager.cancel(NOTIFICAIONT_ID);
    }

    /**
     * Creates the channel lazily at high importance; callers still register it on every show.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel getNotificationChannel() {
        if (mNotificationChannel == null) {
            mNotificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        }
        return mNotificationChannel;
    }

    /**
     * Lets the host app supply its own notifications; each method receives the same isMirror flag
     * as the show methods, and the result is posted under the shared id.
     */
    public interface IMirroringNotificationFactory {
        /**
         * 创建通知
         *
         * @param isMirror 是否正在投屏
         * @return 通知
         */
        Notification createNotification(boolean isMirror);

        /**
         * 创建前台服务通知
         * @param isMirror 是否正在投屏
         * @return 前台服务通知
         */
        Notification createNotificationForForegroundService(boolean isMirror);

    }
}
