/*
 * Keeps one call-status notification in the foreground for whichever VoIP call is in progress.
 * Each start request reads the current call state and rebuilds the notification under id 66. It
 * checks the call held by Receiver.ccCall first and falls back to the state kept in VoipVars. The
 * notification uses a custom layout whose text and buttons depend on that state. Tapping the body
 * opens a call screen, and the rejectTxt button broadcasts a reject action to VoipNotifyReceiver;
 * destroying the service removes the notification.
 */
package com.evrovan.xiaop_android.business.voip.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.voip.activity.CallActivity;
import com.evrovan.xiaop_android.business.voip.activity.CallConnectActivity;
import com.evrovan.xiaop_android.business.voip.activity.CallWaitActivity;
import com.evrovan.xiaop_android.business.voip.manager.VoipManager;
import com.evrovan.xiaop_android.notify.NotificationUtils;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.linphone.activity.CallAcceptActivity;
import com.evrovan.xiaop_android.voip.linphone.activity.CallConfActivity;
import com.evrovan.xiaop_android.voip.linphone.activity.CallInActivity;
import com.evrovan.xiaop_android.voip.linphone.activity.CallIncomingActivity;
import com.evrovan.xiaop_android.voip.linphone.activity.CallOutingActivity;
import com.evrovan.xiaop_android.voip.receiver.VoipNotifyReceiver;

import org.obvelia.sipua.Receiver;
import org.obvelia.sipua.VoipCallBean;
import org.obvelia.sipua.phone.Call;

public class VoipNotifyService extends Service {
    private final static String TAG = "VoipNotifyService";

    /**
     * Created once in onCreate and mutated by every state method, so its views keep whatever text,
     * visibility and click intent the last build set. That is why the active, dialing and
     * conference states hide acceptTxt explicitly after an incoming state has shown it.
     */
    private RemoteViews voicePhoneView;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        voicePhoneView = new RemoteViews(AndroidUtils.getPackageName(), R.layout.item_notification_voice_phone);
    }

    /**
     * Started-only service; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand startId=" + startId + ",flags=" + flags + ",intent=" + intent);
        // The "xiaop.intent.extra.incoming" extra becomes the replace flag, which
        // getDefaultBuilder turns into full defaults, sound included, instead of only vibration
        // and lights. A null intent counts as false.
        startForeground(intent != null ? intent.getBooleanExtra("xiaop.intent.extra.incoming", false) : false);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * First path: Receiver.ccCall's state is checked in the order ACTIVE, INCOMING, DIALING, using
     * voipCallBean.voipname and isNewVoip=false. Only if none matches and VoipVars is not idle is
     * the second path taken, with isNewVoip=true. If neither path matches, nothing is built and
     * the service does not enter the foreground. Example: ccCall DIALING while VoipVars is also
     * busy gives the first-path dialing notification.
     */
    private void startForeground(boolean replace) {
        // May be null; each branch then passes a null name, which the state method replaces with a
        // placeholder.
        VoipCallBean voipCallBean = VoipManager.getInstance().voipCallBean;
        Call.State callState = Receiver.ccCall.getState();
        if (callState != null && callState == Call.State.ACTIVE) {
            startActiveNotify(voipCallBean != null ? voipCallBean.voipname : null, false, replace);
        } else if (callState != null && callState == Call.State.INCOMING) {
            startIncomingNotify(voipCallBean != null ? voipCallBean.voipname : null, false, replace);
        } else if (callState != null && callState == Call.State.DIALING) {
            startDialingNotify(voipCallBean != null ? voipCallBean.voipname : null, false, replace);
        } else if (!VoipVars.isIdleState()) {
            User user = VoipVars.getCallUser();
            // Conference wins over the other flags: with isCallConf set, the room title is shown
            // even if isIncoming is also true.
            if (VoipVars.isCallConf) {
                startConfNotify(VoipVars.callConfRoom != null ? VoipVars.callConfRoom.title : null, true, replace);
            } else if (VoipVars.isCallInState()) {
                startActiveNotify(user != null ? user.getRealName() : null, true, replace);
            } else if (VoipVars.isIncoming) {
                startIncomingNotify(user != null ? user.getRealName() : null, true, replace);
            } else {
                // Any other non-idle state is shown as an outgoing call.
                startDialingNotify(user != null ? user.getRealName() : null, true, replace);
            }
        }
    }

    /**
     * Established call: accept is hidden and the reject button becomes a hang-up. Example: name ""
     * gives "有伙伴正在和您进行小P通话".
     */
    private void startActiveNotify(String name, boolean isNewVoip, boolean replace) {
        String noteContent = (TextUtils.isEmpty(name) ? "有伙伴" : name) + "正在和您进行小P通话";
        NotificationCompat.Builder voicePhoneBuilder = getDefaultBuilder(replace).setTicker(noteContent)
                .setContentIntent(PendingIntent.getActivity(this,
                        0,
                        new Intent(this, isNewVoip ? CallInActivity.class : CallActivity.class),
                        0));
        voicePhoneView.setTextViewText(R.id.noteText, noteContent);
        voicePhoneView.setViewVisibility(R.id.acceptTxt, View.GONE);
        voicePhoneView.setViewVisibility(R.id.rejectTxt, View.VISIBLE);
        voicePhoneView.setTextViewText(R.id.rejectTxt, "挂断");
        Intent mIntent2 = new Intent(this, VoipNotifyReceiver.class);
        // The incoming, dialing and conference notifications use this same pair of actions. The
        // receiver therefore gets the same action for hanging up, declining, cancelling or leaving
        // a meeting; only isNewVoip chooses between the two.
        mIntent2.setAction(isNewVoip ? "xiaop.intent.action.voip.newcall.reject" : "xiaop.intent.action.voip.call.reject");
        voicePhoneView.setOnClickPendingIntent(R.id.rejectTxt,
                PendingIntent.getBroadcast(this,
                        0,
                        mIntent2,
                        0));

        Notification notification = voicePhoneBuilder.build();

        // 在前台的Notification,不再允许删除
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // All four state methods use id 66, so each call replaces the shown notification instead
        // of adding another.
        startForeground(66, notification);
    }

    /**
     * Base builder for the four state methods, which override the ticker and add the content
     * intent. setContent installs the shared RemoteViews, so the layout's state at build time is
     * what appears. replace=true uses DEFAULT_ALL; false leaves out sound. setWhen restarts the
     * shown time on every rebuild, for example when an incoming call becomes active.
     */
    private NotificationCompat.Builder getDefaultBuilder(boolean replace) {
        NotificationCompat.Builder voicePhoneBuilder = NotificationUtils.getVoicePhoneNotifyBuilder()
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), 0))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("")
                .setContentText("")
                .setSubText(null)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker("您有一个新的来电")
                .setContent(voicePhoneView)
                .setGroupSummary(true)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setOngoing(true)
                .setAutoCancel(!true)
                .setDefaults(replace ? NotificationCompat.DEFAULT_ALL
                        : NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        return voicePhoneBuilder;
    }

    /**
     * The only state that shows acceptTxt. Accept opens CallAcceptActivity or CallConnectActivity
     * directly, while decline goes through the broadcast like every other state.
     */
    private void startIncomingNotify(String name, boolean isNewVoip, boolean replace) {
        String noteContent = (TextUtils.isEmpty(name) ? "有伙伴" : name) + "正在邀请您进行小P通话";
        NotificationCompat.Builder voicePhoneBuilder = getDefaultBuilder(replace)
                .setTicker(noteContent)
                .setContentIntent(PendingIntent.getActivity(this,
                        0,
                        new Intent(this, isNewVoip ? CallIncomingActivity.class : CallWaitActivity.class),
                        0));

        voicePhoneView.setTextViewText(R.id.noteText, noteContent);
        voicePhoneView.setViewVisibility(R.id.acceptTxt, View.VISIBLE);
        voicePhoneView.setTextViewText(R.id.acceptTxt, "接受");
        Intent mIntent0 = new Intent(this, isNewVoip ? CallAcceptActivity.class : CallConnectActivity.class);
        voicePhoneView.setOnClickPendingIntent(R.id.acceptTxt,
                PendingIntent.getActivity(this,
                        0,
                        mIntent0,
                        0));
        voicePhoneView.setViewVisibility(R.id.rejectTxt, View.VISIBLE);
        voicePhoneView.setTextViewText(R.id.rejectTxt, "拒绝");
        Intent mIntent1 = new Intent(this, VoipNotifyReceiver.class);
        mIntent1.setAction(isNewVoip ? "xiaop.intent.action.voip.newcall.reject" : "xiaop.intent.action.voip.call.reject");
        voicePhoneView.setOnClickPendingIntent(R.id.rejectTxt,
                PendingIntent.getBroadcast(this,
                        0,
                        mIntent1,
                        0));

        Notification notification = voicePhoneBuilder.build();

        // 在前台的Notification,不再允许删除
        notification.flags |= Notification.FLAG_NO_CLEAR;

        startForeground(66, notification);
    }

    /**
     * Here the placeholder sits inside the sentence: a null name gives "正在邀请伙伴进行小P通话". On the
     * first path, tapping opens CallWaitActivity, the same screen the incoming state opens.
     */
    private void startDialingNotify(String name, boolean isNewVoip, boolean replace) {
        String noteContent = "正在邀请" + (TextUtils.isEmpty(name) ? "伙伴" : name) + "进行小P通话";
        NotificationCompat.Builder voicePhoneBuilder = getDefaultBuilder(replace).setTicker(noteContent)
                .setContentIntent(PendingIntent.getActivity(this,
                        0,
                        new Intent(this, isNewVoip ? CallOutingActivity.class : CallWaitActivity.class),
                        0));
        voicePhoneView.setTextViewText(R.id.noteText, noteContent);
        voicePhoneView.setViewVisibility(R.id.acceptTxt, View.GONE);
        voicePhoneView.setViewVisibility(R.id.rejectTxt, View.VISIBLE);
        voicePhoneView.setTextViewText(R.id.rejectTxt, "取消");
        Intent mIntent3 = new Intent(this, VoipNotifyReceiver.class);
        mIntent3.setAction(isNewVoip ? "xiaop.intent.action.voip.newcall.reject" : "xiaop.intent.action.voip.call.reject");
        voicePhoneView.setOnClickPendingIntent(R.id.rejectTxt,
                PendingIntent.getBroadcast(this,
                        0,
                        mIntent3,
                        0));

        Notification notification = voicePhoneBuilder.build();

        // 在前台的Notification,不再允许删除
        notification.flags |= Notification.FLAG_NO_CLEAR;

        startForeground(66, notification);
    }

    private void startConfNotify(String title, boolean isNewVoip, boolean replace) {
        // The title falls back to "快速会议" when the room or its title is missing. Example: title
        // "Sync" gives "您正在Sync中".
        String noteContent = "您正在" + (TextUtils.isEmpty(title) ? "快速会议" : title) + "中";
        NotificationCompat.Builder voicePhoneBuilder = getDefaultBuilder(replace)
                .setTicker(noteContent)
                .setContentIntent(PendingIntent.getActivity(this,
                        0,
                        new Intent(this, isNewVoip ? CallConfActivity.class : CallActivity.class),
                        0));
        voicePhoneView.setTextViewText(R.id.noteText, noteContent);
        voicePhoneView.setViewVisibility(R.id.acceptTxt, View.GONE);
        voicePhoneView.setViewVisibility(R.id.rejectTxt, View.VISIBLE);
        voicePhoneView.setTextViewText(R.id.rejectTxt, "退出会议");
        Intent mIntent4 = new Intent(this, VoipNotifyReceiver.class);
        mIntent4.setAction(isNewVoip ? "xiaop.intent.action.voip.newcall.reject" : "xiaop.intent.action.voip.call.reject");
        voicePhoneView.setOnClickPendingIntent(R.id.rejectTxt,
                PendingIntent.getBroadcast(this,
                        0,
                        mIntent4,
                        0));

        Notification notification = voicePhoneBuilder.build();

        // 在前台的Notification,不再允许删除
        notification.flags |= Notification.FLAG_NO_CLEAR;

        startForeground(66, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

        // true also removes the notification, so it does not outlive the service.
        stopForeground(true);
    }
}
