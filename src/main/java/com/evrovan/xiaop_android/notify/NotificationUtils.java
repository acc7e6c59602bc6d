/*
 * Builds and posts the app's system notifications and manages its channels on API 26 and later.
 * The static initializer creates the message and voice-phone channels, deletes other ids and
 * schedules checkMessageNotify every 600 ms on the shared executor. sendMessageNotify only queues
 * one TopicMessageNotifyTask per topic in taskList. The scheduled check takes the ready tasks, and
 * exeNotify posts each one with an intent that opens the chat. taskList is shared with the
 * scheduler thread, so every access synchronizes on it.
 */
package com.evrovan.xiaop_android.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.eid.utils.android.BadgeUtils;
import com.evrovan.eid.utils.android.OSUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Objects;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.main.controllers.MainUtils;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.voip.service.VoipNotifyService;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.utilities.UserConfigs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 通知小助手
 */
public final class NotificationUtils {

    public static final int VOICE_PHONE_ID = 66;

    private static final String TAG = "NotificationUtils";

    /**
     * Resolved once at class load, so the application instance must exist before this class is
     * first used.
     */
    private static final Context context = XiaopApp.getInstance().getApplication().getApplicationContext();

    /**
     * 消息通知渠道ID
     */
    private static final String CHANNEL_ID_MESSAGE = "xiaop-message";
    /**
     * 语音电话通讯
     */
    public static final String CHANNEL_ID_VOICE_PHONE = "xiaop-voicePhone";
    private static final String CHANNEL_ID_OBJECTBOX = "objectbox-browser";
    private static final String CHANNEL_ID_OTHER = "miscellaneous";

    public static final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Pending tasks, at most one per topic because sendMessageNotify merges equal tasks. Always
     * accessed under synchronized (taskList).
     */
    private static List<TopicMessageNotifyTask> taskList;

    static {
        createMessageChannel();
        createBadgeChannel();
        createVoicePhoneChannel();

        // Together with the 800 ms age rule in isExecutable, a lone message is posted on the first
        // tick more than 800 ms after it was queued.
        AppEnvVars.SCHEDULED_EXECUTOR
                .scheduleAtFixedRate(NotificationUtils::checkMessageNotify, 0, 600, TimeUnit.MILLISECONDS);
        // Failures are reported and swallowed, since an exception escaping a static initializer
        // would leave the class unusable.
        try {
            checkAndDeleteNotifyChannels();
        } catch (Throwable e) {
            SogouPlus.onException(e);
        }
        taskList = new ArrayList<>();
    }

    /**
     * 消息频道的创建
     */
    private static void createMessageChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_MESSAGE, "新消息通知", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("小P新消息通知");
            // Configure the notification channel.
            mChannel.enableVibration(true);
            mChannel.setBypassDnd(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            if (BadgeUtils.isXiaoMiBrand()) {
                mChannel.setShowBadge(true);
            }

            notificationManager.createNotificationChannel(mChannel);
            // Channels under the ids "xiaoP" and "message" are deleted, so messages use only this
            // channel id.
            notificationManager.deleteNotificationChannel("xiaoP");
            notificationManager.deleteNotificationChannel("message");
        }
    }

    /**
     * 返回消息通知的builder
     *
     * @return 消息通知的builder
     */
    private static NotificationCompat.Builder getMessageNotifyBuilder() {
        if (AndroidUtils.isAndroidO(false)) {
            return new NotificationCompat.Builder(context, CHANNEL_ID_MESSAGE);
        } else {
            return new NotificationCompat.Builder(context);
        }
    }

    /**
     * 返回消息通知的builder
     *
     * @return 消息通知的builder
     */
    public static NotificationCompat.Builder getMessageNotifyBuilderOut() {
        // Shares the message channel but uses default priority and sets no title, text or content
        // intent; those are left to the caller.
        return getMessageNotifyBuilder().setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 0))
                .setSmallIcon(R.mipmap.ic_launcher).setSubText(null).setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setGroupSummary(true).setDefaults(NotificationCompat.DEFAULT_ALL);
    }

    /**
     * 角标频道的创建
     */
    private static void createBadgeChannel() {
        // Only deletes the "badge" channel; nothing is created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel("badge");
        }
    }

    private static void createVoicePhoneChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_VOICE_PHONE, "语音电话通知", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("小P语音电话通知");
            // Configure the notification channel.
            mChannel.enableVibration(true);
            mChannel.setBypassDnd(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            // Unlike the message channel, the badge is always off here, and the "voicePhone" id is
            // removed after creation.
            mChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.deleteNotificationChannel("voicePhone");
        }
    }

    public static NotificationCompat.Builder getVoicePhoneNotifyBuilder() {
        if (AndroidUtils.isAndroidO(false)) {
            return new NotificationCompat.Builder(context, CHANNEL_ID_VOICE_PHONE);
        } else {
            return new NotificationCompat.Builder(context);
        }
    }

    /**
     * Deletes nothing. It looks at each channel outside the four kept ids, and only on the vendor
     * system OSUtils checks for. A push channel matched by name or id is set to high importance
     * with lights, vibration, badge, Do Not Disturb bypass, secret lock-screen visibility and a
     * sound from this app's package.
     */
    private static void checkAndDeleteNotifyChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> channelList = notificationManager.getNotificationChannels();
            if (channelList == null || channelList.size() == 0) {
                return;
            }

            // One try spans the whole loop, so an exception on one channel skips the rest and is
            // only reported.
            try {
                for (NotificationChannel channel : channelList) {
                    String channelID = channel.getId();
                    CharSequence channelName = channel.getName();

                    Log.d(TAG, "checkAndDeleteNotifyChannels channelName=" + channelName + ",channel=" + channel);

                    // The compare ignores case, so ids differing only in letter case still count
                    // as kept.
                    if (!CHANNEL_ID_MESSAGE.equalsIgnoreCase(channelID) && !CHANNEL_ID_VOICE_PHONE.equalsIgnoreCase(channelID)
                            && !CHANNEL_ID_OBJECTBOX.equalsIgnoreCase(channelID) && !CHANNEL_ID_OTHER.equalsIgnoreCase(channelID)) {

                        // 华为系统的营销通知渠道
                        if (OSUtils.isHuaWei()) {
                            if ("营销通知".equals(channelName) || "com.huawei.android.pushagent.low".equalsIgnoreCase(channelID)) {
                                channel.enableLights(true);
                                channel.enableVibration(true);
                                channel.setShowBadge(true);
                                channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                                channel.setBypassDnd(true);
                                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                                String packageName = AndroidUtils.getPackageName();
                                Uri defSound = Uri.parse("android.resource://" + packageName + "/2131689481");
                                channel.setSound(defSound, new AudioAttributes.Builder()
                                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                        .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                                        .build());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                SogouPlus.onException(e);
            }
        }
    }

    /**
     * 删除 objectBox 的通道
     */
    public static void deleteObjectBoxChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(CHANNEL_ID_OBJECTBOX);
        }
    }

    /**
     * Ready tasks are removed under the lock and posted after it is released, so building
     * notifications never holds up sendMessageNotify.
     */
    private static void checkMessageNotify() {
        List<TopicMessageNotifyTask> exeTaskList = new ArrayList<>();
        synchronized (taskList) {
            for (int i = 0; i < taskList.size(); i++) {
                TopicMessageNotifyTask task = taskList.get(i);
                if (task.isExecutable()) {
                    exeTaskList.add(task);
                    taskList.remove(i);
                    // Stepping back after remove keeps the next element from being skipped. With
                    // [A, B] both ready, removing A moves B to index 0, and i-- then i++ checks
                    // index 0 again.
                    i--;
                }
            }
        }
        for (TopicMessageNotifyTask task : exeTaskList) {
            exeNotify(task.topic, task.message);
        }
    }

    /**
     * 发送消息通知
     *
     * @param topic   话题
     * @param message 消息
     */
    public static void sendMessageNotify(Topic topic, Message message) {
        // Only queues. Tasks compare by topic, so a message for a topic already queued updates
        // that task; a new topic gets firstTime stamped and is appended.
        TopicMessageNotifyTask task = new TopicMessageNotifyTask(topic, message);
        synchronized (taskList) {
            int idx = taskList.indexOf(task);
            if (idx != -1) {
                // The existing task keeps its firstTime, takes the newest message and increments
                // times.
                task = taskList.get(idx);
                task.message = message;
                task.times++;
            } else {
                task.firstTime = System.currentTimeMillis();
                taskList.add(task);
            }
        }
        Thread.yield();
    }

    /**
     * Nothing is posted while UserConfigs.isGlobalNotify() is true, the flag NotifySwitchUtils
     * stores from the server setting.
     */
    private static void exeNotify(Topic topic, Message message) {
        if (UserConfigs.isGlobalNotify()) {

            return;
        }
        // Derived from the topic sid, so each topic has one notification slot and a newer message
        // replaces the older one. The cast keeps only the low 32 bits.
        final int notifyID = (int) TopicManager.getInstance().letterToNumber(topic.getSid());
        BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
        String title;
        if (baseTopic instanceof GroupTopic) {
            title = topic.getTitle();
        } else {
            title = message.getFn();
        }
        String content = TopicCache.getInstance().getLastMsgByTopic(topic);

        int count = topic.getUnreadCount();
        StringBuilder sb = new StringBuilder();
        // A prefix appears only when more than one message is unread: 3 unread with last text "hi"
        // gives "[3条]hi", while 0 or 1 gives just "hi".
        if (count > 1) {
            sb.append("[").append(count).append("条]");
        }
        sb.append(content);
        content = sb.toString();

        Log.d(TAG, "exeNotify topic=" + topic + ",message=" + message);

        Intent intent = null;
        //跳转到XP Mobile的聊天界面
        StringBuilder urlSb = new StringBuilder();
        // Data URI for the jumpChat deep link, carrying the topic sid as topicid and the message
        // server id as msgid.
        urlSb.append("xiaop").append("://").append("jumpChat");
        urlSb.append("?").append("topicid").append("=").append(topic.getSid());
        urlSb.append("&").append("msgid").append("=").append(message.getServerId());

        intent = MainUtils.getMainIntent();
        intent.setData(Uri.parse(urlSb.toString()));

        // Every message notification uses request code 999. Intent.filterEquals compares the data
        // URI, so different topics or messages get separate PendingIntents, and
        // FLAG_UPDATE_CURRENT refreshes one whose URI matches.
        NotificationCompat.Builder builder = getMessageNotifyBuilder()
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 0))
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(content).setSubText(null)
                .setPriority(NotificationCompat.PRIORITY_HIGH).setTicker("您有一条新的消息").setContent(null)
                .setGroupSummary(true).setWhen(System.currentTimeMillis())
                .setShowWhen(true).setOngoing(false).setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setContentIntent(PendingIntent.getActivity(context, 999, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // 针对xiaomi设置对应的角标
        if (BadgeUtils.isXiaoMiBrand()) {
            // On devices passing the brand check, the notification carries the total unread count
            // from TopicUtils and BadgeUtils posts it with that badge. Elsewhere it is posted
            // directly.
            int unReadCount = TopicUtils.getTopicUnReadCountEvent().unReadCount;
            Notification notification = builder.setNumber(unReadCount).build();

            BadgeUtils.setXiaoMiMessageBadge(notifyID, unReadCount, notification);
        } else {
            notificationManager.notify(notifyID, builder.build());
        }
    }

    /**
     * 发送待办类型的通知，直接跳转到待办列表
     *
     * @param message 代办信息
     */
    public static void sendMyWorkNotify(Message message) {
        // Posts at once, without the taskList queue, under the same suppression flag and
        // brand-specific posting as exeNotify.
        if (UserConfigs.isGlobalNotify()) {

            return;
        }

        int notifyID = (int) TopicManager.getInstance().letterToNumber(message.getSid());

        String title = message.getFn();
        String content = "您有一条新的待办";

        Intent intent;
        //跳转到待办的列表
        StringBuilder urlSb = new StringBuilder();
        // This link has no parameters, so all to-do notices share one data URI. With request code
        // 999 and FLAG_UPDATE_CURRENT they also share one PendingIntent.
        urlSb.append("xiaop").append("://").append("jumpMyWork");

        intent = MainUtils.getMainIntent();
        intent.setData(Uri.parse(urlSb.toString()));

        NotificationCompat.Builder builder = getMessageNotifyBuilder()
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 0))
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(content).setSubText(null)
                .setPriority(NotificationCompat.PRIORITY_HIGH).setTicker("您有一条新的消息").setContent(null)
                .setGroupSummary(true).setWhen(System.currentTimeMillis())
                .setShowWhen(true).setOngoing(false).setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setContentIntent(PendingIntent.getActivity(context, 999, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // 针对xiaomi设置对应的角标
        if (BadgeUtils.isXiaoMiBrand()) {
            int unReadCount = TopicUtils.getTopicUnReadCountEvent().unReadCount;
            Notification notification = builder.setNumber(unReadCount).build();

            BadgeUtils.setXiaoMiMessageBadge(notifyID, unReadCount, notification);
        } else {
            notificationManager.notify(notifyID, builder.build());
        }
    }

    /**
     * 根据 eventId cancel 掉推送的消息
     *
     * @param eventId 推送返回的消息的 eventId
     */
    public static void cancelNotify(long eventId) {
        // The cast keeps the low 32 bits of eventId, so only a notification posted under that same
        // int id is removed.
        notificationManager.cancel((int) eventId);
    }

    public static void sendVoicePhoneNotify(boolean incoming) {
        Log.d(TAG, "sendVoicePhoneNotify");
        // Posts nothing itself: it starts VoipNotifyService with the incoming flag as an extra,
        // and cancelVoicePhoneNotify stops that service.
        Intent serviceIntent = new Intent(AppEnvVars.appContext, VoipNotifyService.class);
        serviceIntent.putExtra("xiaop.intent.extra.incoming", incoming);
        AndroidUtils.startService(serviceIntent);
    }

    public static void cancelVoicePhoneNotify() {
        Log.d(TAG, "cancelVoicePhoneNotify");
        Intent serviceIntent = new Intent(AppEnvVars.appContext, VoipNotifyService.class);
        AndroidUtils.stopService(serviceIntent);
    }

    public static void cancelAll() {
        // Queued tasks are dropped first, so they are not posted after the cancel.
        synchronized (taskList) {
            taskList.clear();
        }

        notificationManager.cancelAll();
    }

    /**
     * message is the newest one seen for the topic, times counts the messages merged in after the
     * first, and firstTime is when the task was queued.
     */
    public static class TopicMessageNotifyTask {
        public Topic topic;
        public Message message;
        public int times;
        public long firstTime;

        public TopicMessageNotifyTask(Topic topic, Message message) {
            this.topic = topic;
            this.message = message;
        }

        public boolean isExecutable() {
            // Ready when exactly one message was merged in, or when older than 800 ms. Queued
            // alone at 0 ms, a check at 600 ms skips it and one at 1200 ms takes it. A third
            // message makes times 2, so then only age counts.
            return times == 1 || System.currentTimeMillis() - firstTime > 800;
        }

        @Override
        public int hashCode() {
            // Only topic feeds hash and equality, which lets indexOf in sendMessageNotify find the
            // queued task; a null topic hashes to 1.
            final int prime = 31;
            int result = 1;
            if (topic != null) {
                result = prime * result + topic.hashCode();
            }
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof TopicMessageNotifyTask))
                return false;
            return Objects.equals(topic, ((TopicMessageNotifyTask) obj).topic);
        }
    }
}
