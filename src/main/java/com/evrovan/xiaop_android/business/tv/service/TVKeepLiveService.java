/*
 * Keeps the app in the foreground during screen mirroring by posting an ongoing notification with
 * a custom layout. Each start command rebuilds that layout with two buttons: one broadcasts the
 * disconnect action to DisconnectReceiver and one opens MainActivity. The notification is then
 * posted in the foreground under id 101. Binding returns null, and destroying the service takes
 * the notification down.
 */
package com.evrovan.xiaop_android.business.tv.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.tv.receiver.DisconnectReceiver;

public class TVKeepLiveService extends Service {
    private RemoteViews tvView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The views are rebuilt on every start command, so repeated starts replace the layout
        // instead of adding to it.
        tvView = new RemoteViews(AndroidUtils.getPackageName(), R.layout.item_notification_voice_phone);
        tvView.setTextViewText(R.id.rejectTxt, "断开投屏");
        Intent disconnectIntent = new Intent(this, DisconnectReceiver.class);
        disconnectIntent.setAction(DisconnectReceiver.ACTION_TV_DISCONNECT);
        tvView.setOnClickPendingIntent(R.id.rejectTxt,  PendingIntent.getBroadcast(this, 0, disconnectIntent, 0));
        Intent intent2 = new Intent(this, MainActivity.class);
        tvView.setTextViewText(R.id.acceptTxt, "回到小P");
        tvView.setOnClickPendingIntent(R.id.acceptTxt, PendingIntent.getActivity(this, 0, intent2, 0));
        startForeground();
        return super.onStartCommand(intent, flags, startId);
    }

    private void startForeground() {
        NotificationCompat.Builder voicePhoneBuilder = getVoicePhoneNotifyBuilder();
        voicePhoneBuilder.setLargeIcon(
                BitmapFactory.decodeResource(this.getResources(), 0))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("")
                .setContentText("")
                .setSubText(null)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("小P正在传屏")
                .setContent(tvView)
                .setGroupSummary(true)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setOngoing(true)
                .setAutoCancel(false)
                .setDefaults(0)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(PendingIntent.getActivity(this, 0,new Intent(this,MainActivity.class), 0));
        tvView.setTextViewText(R.id.noteText, "小P正在传屏");
        Notification notification = voicePhoneBuilder.build();
        // Together with setOngoing, FLAG_NO_CLEAR keeps the notification from being swept away by
        // the user's clear-all action.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // Every start reposts under id 101, so a repeated start replaces the earlier notification
        // instead of adding a second one.
        startForeground(101, notification);
    }

    private NotificationCompat.Builder getVoicePhoneNotifyBuilder() {
        NotificationCompat.Builder builder;
        // From Android O a notification must name a channel, so the channel id is passed there;
        // older versions use the constructor without one.
        if (AndroidUtils.isAndroidO(false)) {
            builder = new NotificationCompat.Builder(this, "xiaop-voicePhone");
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        return builder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification, which is how stopping the service from
        // DisconnectReceiver clears it.
        stopForeground(true);
    }


}
